/*
 * Checks the null-safe converter factory inside a real Retrofit instance. The factory is
 * registered ahead of Gson, so every response body reaches it first. An empty body must convert to
 * null, and a JSON body must pass through to Gson and map onto WhatsUpResult's fields.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renteno.rtdispatch.model.WhatsUpResult;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.lang.annotation.Annotation;

public class NullSafeConverterFactoryTest {

    /**
     * Retrofit asks converter factories in the order they were added, so this one sees each body
     * before Gson does. The base URL is only required by the builder; no request is ever sent.
     */
    private final Retrofit retrofit = new Retrofit.Builder().baseUrl("http://127.0.0.1/")
            .addConverterFactory(new NullSafeConverterFactory())
            .addConverterFactory(GsonConverterFactory.create()).build();

    private Object convert(String body) throws Exception {
        // responseBodyConverter returns the first factory's converter for WhatsUpResult, which is
        // the null-safe one here.
        Converter<ResponseBody, ?> converter = retrofit.responseBodyConverter(WhatsUpResult.class, new Annotation[0]);
        return converter.convert(ResponseBody.create(MediaType.get("application/json"), body));
    }

    @Test
    public void emptyBodyIsNullAndJsonGoesToTheNextConverter() throws Exception {
        // An empty body converts to null instead of reaching Gson's parser.
        assertNull(convert(""));
        // A non-empty body must come back as Gson's mapping, so "vrs" and "stt" land in their
        // getters.
        WhatsUpResult result = (WhatsUpResult) convert("{\"vrs\":\"7\",\"stt\":\"1\"}");
        assertEquals("7", result.getVrs());
        assertEquals("1", result.getStt());
    }
}
