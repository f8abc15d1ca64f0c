/*
 * Loads and routes the home screen's remote data. Each method sends one request through
 * RemoteApiClient with a StringCallback (getConfig sends two), and the callback parses the JSON
 * string with the shared Gson into that call's response type. On success the payload goes to
 * mView, or into CacheUtils and Variable for config and user data; failures show a centred toast,
 * are logged or are ignored. The requests are independent and their callbacks can arrive in any
 * order; only the banner callbacks share state, through isContentCache.
 */
package com.torvomex.citybrain.main.home.model

import android.util.Log

import com.torvomex.citybrain.base.AppBaseContext
import com.torvomex.citybrain.base.BaseHttpPageResponse
import com.torvomex.citybrain.base.BaseHttpResponse
import com.torvomex.citybrain.main.user.model.UserResponse
import com.torvomex.citybrain.main.welcome.TypeRefrence
import com.torvomex.citybrain.network.api.RemoteApiClient
import com.torvomex.citybrain.public_.Variable
import com.torvomex.citybrain.util.CacheUtils
import com.torvomex.citybrain.util.GsonUtil
import com.torvomex.citybrain.util.UIHelper
import com.zhy.http.okhttp.callback.StringCallback

import okhttp3.Call

class HomePresenter : HomeContract.Presenter() {
    /**
     * Becomes true after the first banner reply of either kind and never goes back, so the error
     * placeholder can be shown at most once per presenter.
     */
    private var isContentCache: Boolean = false

    /**
     * The client receives page, limit and type in that order, after the callback. The reply is not
     * checked for success: any non-null data list reaches the view, and the server message is
     * toasted on every reply.
     */
    override fun getNews(type: String, page: Int, limit: Int) {
        RemoteApiClient.getNewsList(object : StringCallback() {
            override fun onResponse(response: String?, id: Int) {
                Log.e("新闻", response)
                val newsResponse = GsonUtil.COMMON_GSON.gson.fromJson(response, NewsResponse::class.java)
                newsResponse.data?.let { mView.setDataList(it) }
                UIHelper.showToastAsCenter(AppBaseContext.mContext, newsResponse.message)
            }

            override fun onError(call: Call?, e: java.lang.Exception?, id: Int) {
                UIHelper.showToastAsCenter(AppBaseContext.mContext, "网络失败")
            }
        }, page, limit, type)
    }

    override fun getNewsListType() {
        RemoteApiClient.getNewsType(object : StringCallback() {
            override fun onResponse(response: String?, id: Int) {
                Log.e("新闻type", response)
                // The anonymous subclass keeps the nested generic arguments available at run time
                // through its type, so Gson can build NewsTypeBean elements rather than a raw
                // list.
                val newsTypeResponse: BaseHttpResponse<List<NewsTypeBean>> = GsonUtil.COMMON_GSON.gson.fromJson(response, object : TypeRefrence<BaseHttpResponse<List<NewsTypeBean>>>(){}.type)
                // Only a successful reply reaches the view; a failed one is dropped without a
                // toast.
                if (newsTypeResponse.success) mView.setNewsViewpager(newsTypeResponse.data as ArrayList<NewsTypeBean>)
            }

            override fun onError(call: Call?, e: java.lang.Exception?, id: Int) {
                UIHelper.showToastAsCenter(AppBaseContext.mContext, "网络失败")
            }
        })
    }

    override fun getBannerImages() {
        RemoteApiClient.getBannerImages(object : StringCallback() {
            override fun onError(call: Call?, e: java.lang.Exception?, id: Int) {
                // The placeholder appears only if no banner reply has been handled yet, so a
                // failure after a success, or a second failure, leaves the current banner in
                // place. The toast still shows every time.
                if(!isContentCache){
                    mView.setErrorBannerAndSceneList()
                    isContentCache = true
                }
                UIHelper.showToastAsCenter(AppBaseContext.mContext, "网络失败")
            }
            override fun onResponse(response: String?, id: Int) {
                // This is set before parsing, so a reply that is unsuccessful or fails to parse
                // still counts as handled and blocks later error placeholders.
                isContentCache = true
                Log.e("request", response)
                val bannerSceneResponse: BaseHttpResponse<ImagesBean> = GsonUtil.COMMON_GSON.gson.fromJson(response, object : TypeRefrence<BaseHttpResponse<ImagesBean>>(){}.type)
                if (bannerSceneResponse.success) {
                    mView.setBannerAndSceneList(bannerSceneResponse.data)
                } else {
                    UIHelper.showToastAsCenter(AppBaseContext.mContext, bannerSceneResponse.message)
                }
            }
        })
    }

    override fun getFunctions() {
        // The request body is a fixed literal, so page index 1, page size 10 and user id 1 are
        // sent on every call.
        RemoteApiClient.getFunctions("{\n  \"appName\": \"\",\n  \"devicetype\": 1,\n  \"pageindex\": 1,\n  \"pagesize\": 10,\n  \"userId\": 1\n}",object : StringCallback() {
            override fun onResponse(response: String?, id: Int) {
                Log.e("获取功能块数据集", response)
                val functionsRespone: BaseHttpPageResponse<ArrayList<FunctionsBean>> = GsonUtil.COMMON_GSON.gson.fromJson(response, object : TypeRefrence<BaseHttpPageResponse<ArrayList<FunctionsBean>>>(){}.type)
                if (functionsRespone.success) {
                    // Page responses carry their list in rows rather than data.
                    mView.setFunctionsList(functionsRespone.rows, true)
                } else {
                    // A null message falls back to an empty string for the toast.
                    UIHelper.showToastAsCenter(AppBaseContext.mContext, functionsRespone.message ?: "")
                }
            }

            override fun onError(call: Call?, e: java.lang.Exception?, id: Int) {
                UIHelper.showToastAsCenter(AppBaseContext.mContext, "网络失败")
            }
        })
    }

    /**
     * The reply is only logged and errors are ignored, so a lost click count is neither retried
     * nor reported.
     */
    override fun addAppclickcount(parameter: String) {
        RemoteApiClient.addAppclickcount(parameter, object : StringCallback() {
            override fun onResponse(response: String?, id: Int) {
                Log.e("增加点击次数", response)
            }

            override fun onError(call: Call?, e: java.lang.Exception?, id: Int) {

            }
        })
    }

    /**
     * Sends two independent requests with the same parameter. They can complete in either order,
     * and a failure of one does not affect the other.
     */
    override fun getConfig(parameter: String) {
        RemoteApiClient.getConfig(parameter, object : StringCallback() {
            override fun onResponse(response: String?, id: Int) {
                Log.e("获取功能块数据集", response)
                val configResponse: BaseHttpResponse<ConfigBean> = GsonUtil.COMMON_GSON.gson.fromJson(response, object : TypeRefrence<BaseHttpResponse<ConfigBean>>(){}.type)
                if (configResponse.success) {
                    // The config value is itself a JSON string, so it is parsed a second time. For
                    // example, a value holding a pagesize of 20 sets Variable.PAGESIZE to 20 for
                    // later readers.
                    Variable.PAGESIZE = GsonUtil.COMMON_GSON.gson.fromJson(configResponse.data.value, Data::class.java).pagesize
                }
            }

            override fun onError(call: Call?, e: java.lang.Exception?, id: Int) {

            }
        })
        // Uses the same two-step parse as above, but into OssData. The bucket and avatar object
        // name are written under fixed keys, and the cache stays unchanged when the reply fails.
        RemoteApiClient.getOssConfig(parameter, object : StringCallback() {
            override fun onResponse(response: String?, id: Int) {
                Log.e("获取功能块数据集", response)
                val configResponse: BaseHttpResponse<ConfigBean> = GsonUtil.COMMON_GSON.gson.fromJson(response, object : TypeRefrence<BaseHttpResponse<ConfigBean>>(){}.type)
                if (configResponse.success) {
                    val ossData = GsonUtil.COMMON_GSON.gson.fromJson(configResponse.data.value, OssData::class.java)
                    CacheUtils.putString("bucket", ossData.bucket)
                    CacheUtils.putString("avatar_object_name", ossData.avatar_object_name)
                }
            }

            override fun onError(call: Call?, e: java.lang.Exception?, id: Int) {

            }
        })
    }

    override fun getUserInfo() {
        RemoteApiClient.getUserInfo(object : StringCallback() {
            override fun onResponse(response: String?, id: Int) {
                Log.e("userFragment", response)
                val userInfoResponse = GsonUtil.COMMON_GSON.gson.fromJson(response, UserResponse::class.java)
                // A failed reply, such as an expired login, has no data and leaves the cache as it is.
                if (!userInfoResponse.success) return
                // Id card and user name fall back to an empty string; the other fields are passed
                // on as they come.
                CacheUtils.putString(AppBaseContext.mContext, "idCard", userInfoResponse.data!!.idCard
                        ?: "")
                CacheUtils.putString(AppBaseContext.mContext, "userName", userInfoResponse.data!!.userName
                        ?: "")
                CacheUtils.putString(AppBaseContext.mContext, "telephone", userInfoResponse.data!!.telephone)
                CacheUtils.putString(AppBaseContext.mContext, "uuid", userInfoResponse.data!!.uuid)
                CacheUtils.putString(AppBaseContext.mContext, "user_head", userInfoResponse.data!!.imgurl)
            }

            // A failure is only logged, so the cached user fields keep their previous values.
            override fun onError(call: Call?, e: Exception?, id: Int) {
                Log.d("getuserInfo","请求失败")
            }
        })
    }

    override fun getVegetable() {
        RemoteApiClient.getVegetable(object : StringCallback() {
            override fun onResponse(response: String?, id: Int) {
                val vegetablesResponse: BaseHttpPageResponse<ArrayList<VegetablesListBean>> = GsonUtil.COMMON_GSON.gson.fromJson(response, object : TypeRefrence<BaseHttpPageResponse<ArrayList<VegetablesListBean>>>(){}.type)
                // Rows reach the view only on success; failed replies and network errors are both
                // dropped silently.
                if (vegetablesResponse.success) mView.setVegetables(vegetablesResponse.rows)
            }

            override fun onError(call: Call?, e: java.lang.Exception?, id: Int) {

            }
        })
    }

    override fun getVegetablePrice() {
        RemoteApiClient.getVegetablePrice(object : StringCallback() {
            override fun onResponse(response: String?, id: Int) {
                val vegetablesPriceResponse: BaseHttpResponse<ArrayList<VegetablesPrice>> = GsonUtil.COMMON_GSON.gson.fromJson(response, object : TypeRefrence<BaseHttpResponse<ArrayList<VegetablesPrice>>>(){}.type)
                // Reads data rather than rows, because this reply is parsed as a plain
                // BaseHttpResponse.
                if (vegetablesPriceResponse.success) mView.setVegetablesPrice(vegetablesPriceResponse.data)
            }

            override fun onError(call: Call?, e: java.lang.Exception?, id: Int) {

            }
        })
    }

    override fun getWeather() {
        RemoteApiClient.getWeather(object : StringCallback() {
            override fun onResponse(response: String?, id: Int) {
                val weatherResponse: BaseHttpResponse<WeatherBean> = GsonUtil.COMMON_GSON.gson.fromJson(response, object : TypeRefrence<BaseHttpResponse<WeatherBean>>(){}.type)
                if (!weatherResponse.success) return
                val weatherBean = weatherResponse.data
                // Each recognised classification passes the view a JSON file name and an image
                // folder; for example, 晴天 gives ic_sunine.json with qt_images/. 雨天 and 雷雨 share
                // the same pair. A classification that matches no branch leaves the current
                // weather display unchanged.
                when(weatherBean.weather_classify){
                    "雪" -> {
                        mView.setWeather("ic_xue.json", "xt_images/")
                    }
                    "晴天" -> {
                        mView.setWeather("ic_sunine.json", "qt_images/")
                    }
                    "雨天" -> {
                        mView.setWeather("ic_yutian.json", "yt_images/")
                    }
                    "阴多云" -> {
                        mView.setWeather("ic_duoyun.json", "dy_images/")
                    }
                    "雷雨" -> {
                        mView.setWeather("ic_yutian.json", "yt_images/")
                    }
                }
            }

            // Network errors are ignored, leaving whatever weather was last shown.
            override fun onError(call: Call?, e: java.lang.Exception?, id: Int) {

            }
        })
    }
}
