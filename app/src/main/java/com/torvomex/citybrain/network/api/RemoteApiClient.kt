/*
 * Wraps the app's HTTP endpoints as a singleton of one-call functions built on OkHttpUtils. They
 * cover news columns and articles, SMS login, user profile, feedback, banners, app lists,
 * messages, face verification, avatar upload, market goods and prices, and weather. Every endpoint
 * function picks a builder (form post, raw-body postString, or get), sets a fixed URL, optional
 * headers and parameters, then either executes with the caller's Callback or returns the built
 * RequestCall unsent. Authenticated calls take headers from tokenHeaders() or userHeaders(), which
 * read the cached access token, id and code when each request is built, so whatever is cached at
 * that moment is what gets sent. The object holds only constants, and string bodies passed in by
 * callers are sent verbatim.
 */
package com.torvomex.citybrain.network.api

import com.torvomex.citybrain.util.CacheUtils
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback
import com.zhy.http.okhttp.request.RequestCall
import java.io.File
import okhttp3.MediaType
import org.json.JSONObject

object RemoteApiClient {

    /**
     * Header names: tokenHeaders() sends the token under USER_TOKEN, while userHeaders() uses TOKEN
     * together with USER_ID and CODE.
     */
    private const val USER_TOKEN = "user-token"
    private const val TOKEN = "token"
    private const val USER_ID = "userid"
    private const val CODE = "code"


    /**
     * Builds a new HashMap on every call, so a caller that mutates the returned map affects only
     * its own request; the token is read from the cache each time, so a newly stored token is used
     * by the next request built.
     */
    fun tokenHeaders(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        headers[USER_TOKEN] = CacheUtils.getString("accessToken")
        return headers
    }

    /**
     * Like tokenHeaders(), but with three entries read from the cache at call time; any of them
     * may change between two requests.
     */
    fun userHeaders(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        headers[TOKEN] = CacheUtils.getString("accessToken")
        headers[USER_ID] = CacheUtils.getString("id")
        headers[CODE] = CacheUtils.getString("code")
        return headers
    }


    /**
     * Form-encoded POST with fixed values: the first page of up to 50 columns whose parentId is
     * "0". No auth headers are sent.
     */
    fun getNewsType(callback: Callback<String>) {
        OkHttpUtils.post()
                .addParams("page", "1")
                .addParams("limit", "50")
                .addParams("parentId","0")
                .url("https://news-cms.example/cbnews-cms/api/column/list")
                .build()
                .execute(callback)
    }

    /**
     * The numeric arguments are sent as their decimal strings, for example page 2 and limit 20
     * become "2" and "20", while channelFlag is always "1". columnId is passed through unchanged.
     */
    fun getNewsList(callback: Callback<String>,page:Int,limit:Int,columnId:String) {
        OkHttpUtils.post()
                .addParams("page", page.toString())
                .addParams("limit", limit.toString())
                .addParams("columnId", columnId)
                .addParams("channelFlag", "1")
                .url("https://news-cms.example/cbnews-cms/api/article/list")
                .build()
                .execute(callback)
    }

    /**
     * 获取验证码
     */
    fun getVerifyCode(parameter: String, callback: Callback<String>) {
        // Caller-built JSON goes out verbatim with a JSON media type and no headers, so it can be
        // used before any token is cached.
        OkHttpUtils.postString()
                .url("https://city-portal.example/preapi/user/sms/sendCode")
                .content(parameter)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(callback)
    }

    /**
     * 登录
     */
    fun login(parameter: String, callback: Callback<String>) {
        // Unlike the other portal calls, this one uses tokenHeaders(), so the token goes under
        // user-token rather than token.
        OkHttpUtils.postString()
                .url("https://city-portal.example/preapi/user/sms/verifyCode")
                .headers(tokenHeaders())
                .content(parameter)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(callback)
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo(callback: Callback<String>) {
        // The body is an empty string labelled as JSON, so the user is identified only by the
        // userHeaders() values.
        OkHttpUtils.postString()
                .url("https://city-portal.example/preapi/user/getUserInfo")
                .headers(userHeaders())
                .content("")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(callback)
    }

    /**
     * 验证token
     */
    fun getCheckToken(parameter: String, callback: Callback<String>) {
        // The caller's JSON body is paired with the cached token, id and code, so the check runs
        // against whatever credentials are cached at call time.
        OkHttpUtils.postString()
                .url("https://city-portal.example/preapi/user/checkToken")
                .headers(userHeaders())
                .content(parameter)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(callback)
    }

    /**
     * Same shape as getCheckToken: the caller's JSON plus userHeaders(), with the response handed
     * to the callback as a raw string.
     */
    fun getTrackId(parameter: String, callback: Callback<String>) {
        OkHttpUtils.postString()
                .url("https://city-portal.example/preapi/app/getTrackId")
                .headers(userHeaders())
                .content(parameter)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(callback)
    }

    /**
     * 提交反馈
     */
    fun submitFeedBack(parameter: String, callback: Callback<String>) {
        // Feedback content comes entirely from the caller's JSON string, and no fields are added
        // here.
        OkHttpUtils.postString()
                .url("https://city-portal.example/preapi/app/addfeedback")
                .headers(userHeaders())
                .content(parameter)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(callback)
    }

    /**
     * 获取广告图
     */
    fun getAdvertising(callback: Callback<String>) {
        // Plain GET with no headers, so it does not depend on any cached login values.
        OkHttpUtils.get()
                .url("https://city-portal.example/preapi/app/exclude/resuorceimage/listStartupHomepage")
                .build()
                .execute(callback)
    }

    /**
     * 获取热门搜索
     */
    fun getHotSearch(callback: Callback<String>) {
        // Header-less GET like getAdvertising, with no query parameters.
        OkHttpUtils.get()
                .url("https://city-portal.example/preapi/app/exclude/searchhistory/listTopicSearchHistory")
                .build()
                .execute(callback)
    }

    /**
     * 获取资源图
     */
    fun getBannerImages(callback: Callback<String>) {
        // Header-less GET on the same resource-image path family as getAdvertising, differing only
        // in the final segment.
        OkHttpUtils.get()
                .url("https://city-portal.example/preapi/app/exclude/resuorceimage/listResourceImage")
                .build()
                .execute(callback)
    }


    /**
     * 获取常在应用
     */
    fun getFunctions(parameter: String, callback: Callback<String>) {
        // Caller JSON is posted without headers, so the result can't depend on the logged-in
        // user's headers.
        OkHttpUtils.postString()
                .url("https://city-portal.example/preapi/app/exclude/appinfolist")
                .content(parameter)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(callback)
    }

    /**
     * 获取场景列表
     */
    fun getScenesList(parameter: String, callback: Callback<String>) {
        // The body is a fixed JSON literal asking for page 1 with up to 1000 entries for
        // devicetype "1".
        OkHttpUtils.postString()
                .url("https://city-portal.example/preapi/app/sceneslist")
                .headers(userHeaders())
                .content("{\n" +
                        " \"devicetype\":\"1\", \"pageindex\": 1,  \"pagesize\": 1000}")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(callback)
    }

    /**
     * 获取市民评价列表
     */
    fun getClientAppraiseList(parameter: String, callback: Callback<String>) {
        // Posts to the same viewmessagelist URL as getMessageCenterList, with the same headers, so
        // the two differ only in the JSON the caller supplies.
        OkHttpUtils.postString()
                .url("https://city-portal.example/preapi/app/viewmessagelist")
                .headers(userHeaders())
                .content(parameter)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(callback)
    }

    /**
     * 添加客户查看消息
     */
    fun getAddviewmessage(parameter: String, callback: Callback<String>) {
        // The caller's JSON is posted verbatim together with userHeaders().
        OkHttpUtils.postString()
                .url("https://city-portal.example/preapi/app/addviewmessage")
                .headers(userHeaders())
                .content(parameter)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(callback)
    }

    /**
     * 首页活跃用户数
     */
    fun getConfig(parameter: String, callback: Callback<String>) {
        // Form POST whose only parameter is key=appcount. getOssConfig uses the same URL with a
        // different key.
        OkHttpUtils.post()
                .url("https://city-portal.example/preapi/app/exclude/getConfig")
                .addParams("key", "appcount")
                .headers(userHeaders())
                .build()
                .execute(callback)
    }

    /**
     * 获取OSS信息
     */
    fun getOssConfig(parameter: String, callback: Callback<String>) {
        // Same request as getConfig except key=ossinfo-mobile.
        OkHttpUtils.post()
                .url("https://city-portal.example/preapi/app/exclude/getConfig")
                .addParams("key", "ossinfo-mobile")
                .headers(userHeaders())
                .build()
                .execute(callback)
    }

    /**
     * 应用计数
     */
    fun addAppclickcount(parameter: String, callback: Callback<String>) {
        // The caller's JSON body is sent with the full userHeaders() set.
        OkHttpUtils.postString()
                .url("https://city-portal.example/preapi/app/appclickcount")
                .content(parameter)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .headers(userHeaders())
                .build()
                .execute(callback)
    }

    /**
     * 获取消息中心列表
     */
    fun getMessageCenterList(parameter: String, callback: Callback<String>) {
        // Identical request shape to getClientAppraiseList: the same URL, userHeaders() and caller
        // JSON.
        OkHttpUtils.postString()
                .url("https://city-portal.example/preapi/app/viewmessagelist")
                .headers(userHeaders())
                .content(parameter)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(callback)
    }

    /**
     * 阿里云人脸token
     */
    fun getToken(callback: Callback<String>) {
        // Form POST with no parameters at all; only the userHeaders() values go along with it.
        OkHttpUtils.post()
                .url("https://city-portal.example/preapi/cloudauth/rpmanual/token")
                .headers(userHeaders())
                .build()
                .execute(callback)
    }

    /**
     * 阿里云人脸返回
     */
    fun getResult(biz: String?): RequestCall {
        // The biz value becomes the final path segment exactly as given.
        // Returned unsent, so the caller decides when and how to execute it.
        return OkHttpUtils.postString()
                .url("https://city-portal.example/preapi/cloudauth/rpmanual/result/" + biz)
                .headers(userHeaders())
                .content("")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
    }

    /**
     * 人脸核身信息认证
     */
    fun approve(parameter: String?): RequestCall {
        // Goes to a different host and authenticates with tokenHeaders(), not userHeaders(). The
        // call is returned unsent.
        return OkHttpUtils.postString()
                .url("https://medical.example/health2/user/api/v1/oauth2/userInfo/modify")
                .headers(tokenHeaders())
                .content(parameter)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
    }

    /**
     * 获取头像存储接口
     */
    fun getOssToken(callback: Callback<String>) {
        // GET request carrying the full userHeaders() set. Callers receive the signing data as the
        // raw body string.
        OkHttpUtils.get()
                .headers(userHeaders())
                .url("https://city-portal.example/preapi/app/photoupload/getsign")
                .build()
                .execute(callback)
    }

    /**
     * 头像OSS上传成功后，回调信息
     */
    fun updateAvatar(fileName: String, callback: Callback<String>) {
        // Sends only the uploaded file's name together with the cached uuid as form fields, and
        // uploads nothing itself. If the cached uuid changes, the value sent changes with it.
        OkHttpUtils.post()
                .url("https://city-portal.example/preapi/app/photoupload/callback")
                .headers(userHeaders())
                .addParams("uuid",CacheUtils.getString("uuid"))
                .addParams("filename",fileName)
                .build()
                .execute(callback)
    }

    /**
     * 获取语音token
     */
    fun getNlsToken(callback: Callback<String>) {
        // Empty JSON-typed body and no headers, so it can be called before login.
        OkHttpUtils.postString()
                .url("https://city-portal.example/preapi/cloudauth/nls/token")
                .content("")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(callback)
    }

    /**
     * 获取功能弹窗列表
     */
    fun getListappinfogroup(callback: Callback<String>) {
        // The trailing "/1" path segment is fixed, and the body is empty with no headers.
        OkHttpUtils.postString()
                .url("https://city-portal.example/preapi/app/exclude/listappinfogroup/1")
                .content("")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(callback)
    }

    /**
     * 版本升级
     */
    fun updateApp(callback: Callback<String>) {
        // Like getListappinfogroup: a fixed "/1" segment, an empty body and no headers. The
        // callback receives the raw response to interpret.
        OkHttpUtils.postString()
                .url("https://city-portal.example/preapi/app/exclude/checkAppVersion/1")
                .content("")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(callback)
    }

    /**
     * 上传单张图片
     */
    fun upLoadPhoto(fileName: String, file: File, callback: Callback<String>) {
        // addFile makes this a multipart form POST. The file goes under the form field "file" with
        // fileName as its reported name, along with userHeaders().
        OkHttpUtils.post()
                .addFile("file", fileName, file)
                .url("https://city-portal.example/preapi/app/photoupload/upload")
                .headers(userHeaders())
                .build()
                .execute(callback)
    }

    /**
     * 获取菜市列表
     */
    fun getVegetable(callback: Callback<String>) {
        // GET whose addParams values become query parameters: page 1 with up to 200 entries, and
        // no headers.
        OkHttpUtils.get()
                .url("https://city-portal.example/preapi/app/exclude/vegetables/getlist")
                .addParams("pageindex","1")
                .addParams("pagesize","200")
                .build()
                .execute(callback)
    }

    /**
     * 获取菜市农产品最新均价
     */
    fun getVegetablePrice(callback: Callback<String>) {
        // Header-less and executed at once; getPrice builds the same URL with headers and returns
        // it unsent.
        OkHttpUtils.get()
                .url("https://city-portal.example/preapi/app/exclude/vegetables/price")
                .build()
                .execute(callback)
    }

    /**
     * 获取菜市分类
     */
    fun getVegetableType(): RequestCall {
        // Returned unsent, so nothing goes out until the caller executes the RequestCall.
        return OkHttpUtils.get()
                .url("https://city-portal.example/preapi/app/exclude/vegetables/catalog/list")
                .headers(userHeaders())
                .build()
    }

    /**
     * 获取菜市分类下的商品列表
     */
    fun getVegetableName(name: String): RequestCall {
        // name is sent as the "name" query parameter, and the call is returned unsent for the
        // caller to execute.
        return OkHttpUtils.get()
                .url("https://city-portal.example/preapi/app/exclude/vegetables/namelist")
                .addParams("name", name)
                .headers(userHeaders())
                .build()
    }

    /**
     * 获取菜市商品详情
     */
    fun getFoodMarketList(name: String): RequestCall {
        // the name is quoted and escaped so that it cannot break the JSON body
        val json = "{  \"goodsName\":" + JSONObject.quote(name) + "," +
                "  \"pageindex\": 1," +
                "  \"pagesize\": 1000}"

        // The body asks for page 1 with up to 1000 entries. For a name such as a"b the goodsName
        // field becomes "a\"b".
        return OkHttpUtils.postString()
                .url("https://city-portal.example/preapi/app/exclude/vegetables/getByName")
                .content(json)
                .headers(userHeaders())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
    }

    /**
     * 获取菜市商品最新均价
     */
    fun getPrice(): RequestCall {
        // Same URL as getVegetablePrice, but with userHeaders() and returned unsent.
        return OkHttpUtils.get()
                .url("https://city-portal.example/preapi/app/exclude/vegetables/price")
                .headers(userHeaders())
                .build()
    }

    /**
     * 获取天气列表
     */
    fun getWeather(callback: Callback<String>) {
        // Header-less GET executed immediately, with no parameters.
        OkHttpUtils.get()
                .url("https://city-portal.example/preapi/app/exclude/weather/info")
                .build()
                .execute(callback)
    }

    /**
     * 获取重大消息列表
     */
    fun getListMessageBroadcast(callback: Callback<String>,pageindex:Int,pagesize:Int) {
        // Both values are Ints, so concatenation always yields valid JSON numbers; for example 2
        // and 20 give {"pageindex": 2, "pagesize": 20}.
        OkHttpUtils.postString()
                .content("{\n" +
                        "  \"pageindex\": "+pageindex+",\n" +
                        "  \"pagesize\": "+pagesize+"\n" +
                        "}")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://city-portal.example/preapi/app/exclude/listMessageBroadcast")
                .build()
                .execute(callback)
    }

    /**
     * 获取消息详情
     */
    fun getMessageDetail(callback: Callback<String>,detailid:String) {
        // detailid is appended as the last path segment, and the form POST carries no parameters
        // or headers.
        OkHttpUtils.post()
                .url("https://city-portal.example/preapi/app/exclude/listMessageBroadcastDetail/"+detailid)
                .build()
                .execute(callback)
    }

}
