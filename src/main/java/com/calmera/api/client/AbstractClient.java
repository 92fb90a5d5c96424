/*
 * Base for the API clients: a subclass passes a context, a service interface and an endpoint, and
 * the constructor builds a proxy for that interface once and keeps it in mService. The interface's
 * annotations pick the stack: any method annotation from the retrofit.http package leads to a
 * Retrofit 1 RestAdapter, anything else to a Retrofit 2 instance on a default OkHttpClient. Both
 * stacks parse JSON with the Gson from getGson, whose adapters turn Joda DateTime and ActionId
 * values into plain JSON strings and back.
 */
package com.calmera.api.client;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.calmera.api.models.ActionId;
import com.calmera.api.signature.ApiSignature;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.joda.time.DateTime;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class AbstractClient<T> {
      
     /**
      * Set in the base constructor, before any subclass constructor body runs, so subclass methods
      * can call it directly.
      */
     protected T mService;
     /**
      * Kept so the signature map can be built for each call.
      */
     protected Context mContext;
     
     protected AbstractClient(Context context, Class<T> cls, String endpoint) {
          mContext = context;
          // The service is created once in the constructor and reused for every call made through
          // this client.
          // Services still declared with Retrofit 1 annotations get a Retrofit 1 adapter.
          mService = isRetrofit1(cls) ? createRestAdapter(endpoint).create(cls) : createRetrofit(endpoint).create(cls);
     }
     
     /**
      * Delegates to ApiSignature with the stored context; callers pass the result as query
      * parameters.
      */
     protected Map<String, String> getApiSignatureMap() {
          return ApiSignature.getApiSignatureMap(mContext);
     }
     
     /**
      * Scans only the methods declared on the interface itself and stops at the first annotation
      * whose type name starts with retrofit.http.; for example retrofit2.http.POST does not match
      * because its package begins retrofit2, so such an interface returns false.
      */
     private static boolean isRetrofit1(Class<?> cls) {
          for (Method method : cls.getDeclaredMethods()) {
               for (Annotation annotation : method.getAnnotations()) {
                    if (annotation.annotationType().getName().startsWith("retrofit.http.")) {
                         return true;
                    }
               }
          }
          return false;
     }

     /**
      * Retrofit 1 adapter (the endpoint is joined to paths that start with '/'), parsing with getGson().
      */
     protected RestAdapter createRestAdapter(String endpoint) {
          return new RestAdapter.Builder().setEndpoint(endpoint)
                  .setConverter(new GsonConverter(getGson()))
                  .setLogLevel(getLogLevel())
                  .build();
     }

     /**
      * Builds a new OkHttpClient with default settings on each call, so every client instance gets
      * its own HTTP client and connection pool.
      */
     private Retrofit createRetrofit(String endpoint) {
		OkHttpClient client = new OkHttpClient.Builder().build();

	     // Logs the endpoint at debug level each time a Retrofit 2 instance is built.
	     Log.d("API_URL", "URL: " + endpoint);

		// The converter uses getGson(), so Joda DateTime fields of the models are parsed.
		return new Retrofit.Builder()
                .baseUrl(endpoint)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(getGson()))
                .build();
     }

     /**
      * Subclasses may override this; the value is only read by createRestAdapter.
      */
     protected RestAdapter.LogLevel getLogLevel()
     {
          return RestAdapter.LogLevel.NONE;
     }

     /**
      * Retrofit 1 callback whose success and failure methods do nothing, for a call that needs a
      * callback but whose outcome is not handled.
      */
     public static class EmptyCallback implements Callback<Response> {
          
          @Override
          public void failure(RetrofitError e) {
               
          }

	     @Override
	     public void success(Response body, Response response) {

	     }
     }

     /**
      * Builds a new Gson on each call; DateTime and ActionId fields only parse as described here
      * through this instance, since plain Gson has no adapter for either.
      */
     public static Gson getGson()
     {
          return new GsonBuilder()
                  .registerTypeAdapter(DateTime.class, new DateTimeTypeAdapter())
                  .registerTypeAdapter(ActionId.class, new ActionIdTypeAdapter())
                  .create();
     }

     /**
      * Writes a DateTime as its toString text, an ISO 8601 string with offset, so the ISO string
      * constructor in deserialize reads it back.
      */
     public static class DateTimeTypeAdapter implements JsonSerializer<DateTime>, JsonDeserializer<DateTime>
     {
          @Override
          public JsonElement serialize(DateTime src, Type type, JsonSerializationContext jsonSerializationContext) {
               return new JsonPrimitive(src.toString());
          }

          @Override
          public DateTime deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {

               try
               {
                    // The string constructor throws IllegalArgumentException for text it cannot
                    // parse as ISO 8601, which leads into the Date fallback below.
                    return new DateTime(jsonElement.getAsString());
               }
               catch (IllegalArgumentException e)
               {
                    // Not an ISO string; fall back to Gson's default Date parsing
                    Date date = context.deserialize(jsonElement, Date.class);
                    return new DateTime(date);
               }
          }
     }

     /**
      * Keeps ActionId a bare JSON string: without this adapter Gson would write and expect an
      * object holding the private field mActionId.
      */
     public static class ActionIdTypeAdapter implements JsonSerializer<ActionId>, JsonDeserializer<ActionId>
     {

          @Override
          public JsonElement serialize(ActionId src, Type type, JsonSerializationContext jsonSerializationContext) {
               return new JsonPrimitive(src.getString());
          }

          @Override
          public ActionId deserialize(JsonElement jsonElement, Type type,
                                      JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
               // A JSON number is read as its text, so an id of 42 becomes the ActionId "42".
               return new ActionId(jsonElement.getAsString());
          }
     }
}
