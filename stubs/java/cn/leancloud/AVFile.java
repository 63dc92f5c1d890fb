/*
 * Stand-in for LeanCloud's AVFile (not served by the registries here): a file the app's server
 * names by URL. The app only downloads such files; the bytes are fetched over HTTP with OkHttp.
 */
package cn.leancloud;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import java.io.IOException;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AVFile {
  private static final OkHttpClient CLIENT = new OkHttpClient();

  private final String name;
  private final String url;
  private byte[] data;

  public AVFile(String name, String url) {
    this.name = name;
    this.url = url;
  }

  public String getName() {
    return name;
  }

  public String getUrl() {
    return url;
  }

  /** The file's bytes, fetched on first use (blocking). */
  public synchronized byte[] getData() {
    if (data == null) {
      try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
        if (!response.isSuccessful() || response.body() == null) {
          throw new IOException("download of " + url + " failed: " + response.code());
        }
        data = response.body().bytes();
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }
    return data;
  }

  /** The file's bytes, fetched on an I/O thread. */
  public Observable<byte[]> getDataInBackground() {
    return Observable.fromCallable(this::getData).subscribeOn(Schedulers.io());
  }
}
