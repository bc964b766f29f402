/*
 * Parses an HTTP response body into T with Gson and hands the value to subclasses through onData.
 * parse reads the body as a character stream, using the type from getType, then closes the
 * response; onResponse passes the response's data on to onData.
 */
package t.n.a.ads;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import okhttp3.Response;

import sdk.internal.core.http.callback.HttpCallback;
import sdk.internal.core.http.response.HttpResponse;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class JsonCallback<T> extends HttpCallback<T> {

    @Override
    public void onResponse(HttpResponse<T> response) {
            onData(response.getData());
    }
    @Override
    public T parse(Response response) throws Throwable {
        JsonReader reader = new JsonReader(response.body().charStream());
        T data = new Gson().fromJson(reader, getType());
        response.close();
        return data;
    }
    public abstract void onData(T data) ;

    /**
     * Resolves the generic type argument T of this callback.
     */
    public final Type getType() {
        Class clazz =  getClass();
        Type type = clazz;
        try {
            // For an anonymous subclass such as new JsonCallback<Foo>(){}, there are no generic
            // interfaces, so indexing throws and the catch reads Foo from the parameterized
            // superclass JsonCallback<Foo>.
            type = ((ParameterizedType) clazz.getGenericInterfaces()[0]).getActualTypeArguments()[0];
        } catch (Throwable ex) {
            type = ((ParameterizedType) clazz.getGenericSuperclass()).getActualTypeArguments()[0];
        }
        return type;
    }
}
