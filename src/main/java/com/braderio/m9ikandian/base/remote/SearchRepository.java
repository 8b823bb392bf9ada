/*
 * Singleton repository that fetches the whole-network search list through a WholeNetSearchApi
 * service and passes the parsed WholeNetSearchModel, or the error code and message, to a
 * ResultCallback. It keeps no state beyond its shared instance.
 */
package com.braderio.m9ikandian.base.remote;

import com.braderio.m9ikandian.base.entity.WholeNetSearchModel;
import com.braderio.m9ikandian.base.network.ApiCallback;
import com.braderio.m9ikandian.base.network.NetworkClient;
import com.braderio.m9ikandian.base.network.api.WholeNetSearchApi;
import com.braderio.m9ikandian.base.net.ResultCallback;
import com.braderio.m9ikandian.base.data.SearchApi;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 全网搜索数据仓库
 */
public class SearchRepository implements SearchApi {

  private static SearchRepository instance;

  public static SearchRepository getInstance() {
    // The first call creates the instance; later calls return it.
    if (instance == null) {
      instance = new SearchRepository();
    }
    return instance;
  }

  @Override
  public void getWholeNetSearch(final ResultCallback<WholeNetSearchModel> callback) {
    // The request carries no parameters and each call enqueues a new asynchronous request.
    NetworkClient.createService(WholeNetSearchApi.class)
        .getWholeNetSearchList()
        .enqueue(new ApiCallback<WholeNetSearchModel>() {
          @Override
          public void onSuccess(Call<WholeNetSearchModel> call,
              Response<WholeNetSearchModel> response) {
            callback.onSuccess(response.body());
          }

          @Override
          public void onError(int code, Throwable t) {
            // The ApiCallback code is forwarded unchanged; of the throwable, only its message is
            // kept.
            callback.onError(code, t.getMessage());
          }
        });
  }
}
