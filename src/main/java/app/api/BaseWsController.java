/*
 * Base for web-service controllers that build a Retrofit client over OkHttp and run calls
 * synchronously into an ApiResult. Subclasses supply the controller name, the timeout key and
 * where the built Retrofit is stored. Construction registers on the event bus, so a sign-in event
 * stores the bearer token and rebuilds the client, and a matching config event rebuilds it with
 * the current default timeout. Every request passes through an interceptor that adds JSON accept,
 * user agent and bearer headers from the fields at send time. callApi turns responses and
 * exceptions into status codes and messages, and queues this controller when a call times out.
 */
package app.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renteno.rtdispatch.R;
import com.renteno.rtdispatch.core.App;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import app.support.Logger;
import app.holder.TaggedPayload;
import app.update.MiscUtils;
import app.core.MainApplication;
import app.events.DeviceInfo;
import app.events.EventBusHelper;

import okhttp3.Interceptor;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public abstract class BaseWsController implements Callback<ApiResult> {

    /**
     * Read by the interceptor on every request, so a new value applies to the next call even
     * before the client is rebuilt.
     */
    public String authToken;
    public String userAgent;
    /**
     * Last timeout applied by createClientBuilder, and the value onConfigChange compares incoming
     * payloads against; -1 means OkHttp's own defaults were kept.
     */
    public int timeoutSeconds = -1;

    public abstract String getTimeoutKey();

    /**
     * When false, callApi still reports timeouts but does not put this controller on the command
     * queue.
     */
    public boolean handleTimeouts = true;

    /**
     * The new Retrofit replaces the old one only through setRetrofit at the end, so a blank base
     * URL or any exception leaves the previous instance in place, and the exception is only
     * logged.
     */
    public final void initRetrofit() {
        try {
            final Gson gson = new GsonBuilder().setLenient().create();
            String baseUrl = getBaseUrl();
            if (baseUrl == null || baseUrl.trim().isEmpty()) {
                Logger.log(getControllerName() + " - base URL is null!!", "API Call Controller");
                return;
            }
            // Retrofit asks converter factories in the order they are added, so
            // NullSafeConverterFactory gets first choice before the lenient Gson converter.
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(baseUrl).addConverterFactory(new NullSafeConverterFactory());
            if (gson == null) {
                throw new NullPointerException("gson == null");
            }
            builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson));
            // A subclass override that returns null leaves Retrofit with its default OkHttp
            // client.
            OkHttpClient client = buildHttpClient();
            if (client != null) {
                builder.client(client);
            }
            setRetrofit(builder.build());
        } catch (Exception e) {
            Log.d("BaseWsController",e.toString());
        }
    }

    /**
     * Registration happens here, so a sticky DeviceInfo that was already posted can reach
     * onSignInChange and call the subclass's getBaseUrl and setRetrofit before the subclass's own
     * field initializers run; userAgent is also assigned only after registration.
     */
    public BaseWsController() {
        EventBusHelper.registerIfAbsent(this);

        this.userAgent = "RT-Dispatch v1.5.6  (build:509)";
    }

    public abstract String getControllerName();

    public abstract void setRetrofit(Retrofit r);

    /**
     * Subclasses override this with a timeout in seconds, and -1 keeps OkHttp's defaults; callApi
     * copies the same value into ApiResult.callTimeout.
     */
    public int getDefaultTimeout() {
        return -1;
    }

    public String getBaseUrl() {
        return String.format("http://%s:%s/", "203.0.113.10", 80);
    }

    /**
     * Example: getDefaultTimeout returning 15 gives 15-second call, connect, read and write
     * timeouts and sets timeoutSeconds to 15. A value of 0 also passes the check, and OkHttp
     * treats 0 as no timeout.
     */
    public final OkHttpClient.Builder createClientBuilder() {
        try {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            timeoutSeconds = getDefaultTimeout();

            Log.d("TimeOut" + getControllerName(), "TimeOut: " + timeoutSeconds);

            if (timeoutSeconds > -1) {
                TimeUnit unit = TimeUnit.SECONDS;
                clientBuilder.callTimeout(timeoutSeconds, unit);
                clientBuilder.connectTimeout(timeoutSeconds, unit);
                clientBuilder.readTimeout(timeoutSeconds, unit);
                clientBuilder.writeTimeout(timeoutSeconds, unit);
            }

            return clientBuilder;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Each build gets a new CookieManager, so cookies do not survive an initRetrofit rebuild;
     * within one client all cookies are accepted.
     */
    public OkHttpClient buildHttpClient() {
        OkHttpClient.Builder clientBuilder = createClientBuilder();
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        clientBuilder.cookieJar(new JavaNetCookieJar(cookieManager));
        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public final okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                // header replaces any existing Accept and User-Agent value, while addHeader
                // appends an Authorization value alongside any already on the request.
                Request.Builder builder = chain.request().newBuilder()
                        .header("Accept", "application/json")
                        .header("User-Agent", userAgent)
                        .addHeader("Authorization", "Bearer " + authToken);
                Log.d("BaseWsController","Authorization: Bearer <redacted>");

                return chain.proceed(builder.build());
            }
        });
        return clientBuilder.build();
    }

    /**
     * Overridable; the base version only logs.
     */
    public void resetChannel() {
        Logger.log(getControllerName() + " channel is not resettable.", "Hs Strategy");
    }

    /**
     * These Callback methods serve only enqueued calls and just print; callApi executes
     * synchronously and does not use them.
     */
    @Override
    public final void onFailure(Call<ApiResult> call, Throwable t) {
        t.printStackTrace();
    }

    @Override
    public final void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
        if (response.isSuccessful()) {
            System.out.println(response.body());
        } else {
            System.out.println(response.errorBody());
        }
    }

    /**
     * Sticky, so the latest DeviceInfo is also delivered on registration; priority 50 runs this
     * ahead of lower-priority subscribers to the same event.
     */
    @org.greenrobot.eventbus.Subscribe(priority = 50, sticky = true)
    public void onSignInChange(DeviceInfo authData) {
        authToken = authData.accessToken;
        initRetrofit();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onConfigChange(final TaggedPayload config) {
        if (config.tag.equals(getTimeoutKey())) {

            String action = getControllerName() + " timeout re-config ";
            try {
                int timeout = (int) config.payload;

                if (timeout == timeoutSeconds) {
                    return;
                }

                Logger.log(action + " starting...", "Channel Re-Config");
                initRetrofit();
                Logger.log(action + " done.", "Channel Re-Config");
            } catch (Exception ex) {
                Logger.log(action + " error - " + ex.getMessage(), "Channel Re-Config");
            }
        }
    }

    /**
     * The result status is 0 on success, the negated HTTP code on an error response, and -1 when
     * the call is skipped or throws. Example: a 404 with message Not Found gives status -404 and
     * the message "<controller> - 404 - Not Found".
     */
    public final <T> ApiResult callApi(Call<T> call) {
        ApiResult result = new ApiResult();
        result.status = -1;
        result.callTimeout = getDefaultTimeout();

        // Skips execution when sign-in is lost and the request built by the call already carries
        // an Authorization header; the result keeps status -1, and its message has no controller
        // prefix.
        if (!((App) MainApplication.instance).signInRetryManager.signedIn && call.request().header("Authorization") != null) {
            Log.d("BaseWsController", "Call Ignored due to Expired Token.");
            result.body = new Exception("Call Ignored due to Expired Token.");
            result.message = "Call Ignored due to Expired Token.";
            return result;
        }

        String err = "";
        try {

            Response<T> response = call.execute();
            // The extra log lines in this method fire only for one fixed request URL and do not
            // change the result.
            if(call.request().url().toString().equals("https://gate-host.example:8443/gate/open")){
                Log.d("DEBDEB", "1");
            }
            // Stamped as soon as execute returns, on both success and error responses.
            result.responseUtc = MiscUtils.formatCurrentUtc("MM/dd/yyyy HH:mm:ss");

            if(call.request().url().toString().equals("https://gate-host.example:8443/gate/open")){
                Log.d("DEBDEB", "2");
            }

            if(call.request().url().toString().equals("https://gate-host.example:8443/gate/open")){
                Log.d("BaseWsController", "Response: " +response.code() + " - " + response.message());
            }

            if (response.isSuccessful()) {
                if(call.request().url().toString().equals("https://gate-host.example:8443/gate/open")){
                    Log.d("DEBDEB", "3");
                }

                if(call.request().url().toString().equals("https://gate-host.example:8443/gate/open")){
                    Log.d("BaseWsController", "Response: " +(response.body() != null ? response.body().toString() : "null"));
                }

                result.status = 0;
                result.message = response.message();
                result.body = response.body();
                return result;
            } else {
                if(call.request().url().toString().equals("https://gate-host.example:8443/gate/open")){
                    Log.d("DEBDEB", "else 1");
                }

                if(call.request().url().toString().equals("https://gate-host.example:8443/gate/open")){
                    Log.d("BaseWsController", "Response: " +response.code() + " - " + response.message());
                }

                int status = response.code();
                // Negated so that error codes never collide with 0 for success; a code that is not
                // positive is kept as it is.
                result.status = status > 0 ? status * -1 : status;

                String statusMessage = response.message();

                // A null message yields just the code. Unauthorized, or a five-character message
                // whose first letter appears in the literal set, is used without the code. Any
                // other message is prefixed with the code.
                if (statusMessage == null) {
                    err = status + "";
                } else if (!statusMessage.equals("Unauthorized") && (statusMessage.length() != 5 || "UCBT".indexOf(statusMessage.substring(0, 1)) <= -1)) {
                    err = status + " - " + statusMessage;
                } else {
                    err = statusMessage;
                }
            }
        } catch (InterruptedIOException e) {
            if(call.request().url().toString().equals("https://gate-host.example:8443/gate/open")){
                Log.d("BaseWsController", "InterruptedIOException: " + e.getMessage() + " - " + e.getCause());
            }

            result.body = e;

            err = MainApplication.instance.getResources().getString(R.string.nes_not_responding);
            err +=
                    "\n" +
                            e.getClass().getSimpleName() +
                            "\n" +
                            e.getMessage();
            // Only real timeouts are queued, and the contains check keeps this controller from
            // being queued twice while an entry for it is still pending.
            if (handleTimeouts && (e instanceof SocketTimeoutException || "timeout".equalsIgnoreCase(e.getMessage()))) {
                if(call.request().url().toString().equals("https://gate-host.example:8443/gate/open")){
                    Log.d("BaseWsController", "InterruptedIOException: " + e.getMessage() + " - " + getControllerName());
                }

                CommandQueue commandQueue = ((App) MainApplication.instance).mainController.commandQueue;
                if (!commandQueue.queue.contains(this)) {
                    commandQueue.queue.add(this);
                    Logger.log("Performing HS Strategy on '" + getControllerName() + " in next 2 secs'", "Hs Strategy");
                }
            }
        } catch (IOException e) {
            result.body = e;
            if(call.request().url().toString().equals("https://gate-host.example:8443/gate/open")){
                Log.d("BaseWsController", "IOException: " + e.getMessage());
            }

            err = MainApplication.instance.getResources().getString(R.string.nes_not_responding);

            err +=
                    "\n" +
                            e.getClass().getSimpleName() +
                            "\n" +
                            e.getMessage();
        } catch (Exception ex) {
            result.body = ex;
            if(call.request().url().toString().equals("https://gate-host.example:8443/gate/open")){
                Log.d("BaseWsController", "Exception: " + ex.getMessage());
            }

            err = ex.getClass().getSimpleName() + "\n" + ex.getMessage();
        }

        // Only the error paths reach this point; success has already returned with the bare
        // response message.
        result.message = getControllerName() + " - " + err;
        if(call.request().url().toString().equals("https://gate-host.example:8443/gate/open")) {
            Log.d("BaseWsController", "Error: " + err);
        }

        return result;
    }
}
