/*
 * Runnable that fetches the latest configuration over the AVI channel and parses it as a
 * string-keyed Gson map. Each entry of the map's sections list goes to GeoUtil.applySection, and
 * the outcome is broadcast under api/avi/GetLastConfig.
 */
package app.api;

import java.util.List;

import retrofit2.Call;

import com.google.gson.internal.LinkedTreeMap;

import app.geo.GeoUtil;

public final class GetLastConfigTask implements Runnable {

    public final AviChannel channel;
    public final String configCode;

    @Override
    public final void run() {
        ApiResult apiResult;
        try {
            Call<Object> call = channel.api.getLastConfig(configCode);
            apiResult = channel.callApi(call);
            if (apiResult.isSuccess()) {
                LinkedTreeMap<String, Object> json = apiResult.parseBody(new ConfigTypeToken());
                apiResult.body = json;
                // A missing sections key, or a value that is not a list of maps, throws here or in
                // the loop; the catch then turns the whole run into a failure report.
                final List<LinkedTreeMap> sections = (List<LinkedTreeMap>) json.get("sections");
                for (final LinkedTreeMap section : sections) {
                    GeoUtil.applySection(section);
                }
            }
            TaskLauncher.sendResult("api/avi/GetLastConfig", apiResult);
        } catch (Exception e) {
            apiResult = ApiResult.failure(e.getMessage());
            apiResult.body = e;
            TaskLauncher.sendResult("api/avi/GetLastConfig", apiResult);
        }
    }

    public GetLastConfigTask(AviChannel channel) {
        this.channel = channel;
        this.configCode = "";
    }

}
