/*
 * Declares the home screen's presenter–view contract. The abstract Presenter, bound to this View
 * through BasePrPresener, requests home apps, news types and news pages, user info, weather,
 * banners, config and vegetable data and prices, and records app clicks. The View receives results
 * through its setters, mostly as bean lists. Which setter each fetch calls is left to the
 * implementing subclass.
 */
package com.torvomex.citybrain.main.home.model

import com.torvomex.citybrain.base.BasePrPresener
import com.torvomex.citybrain.base.BaseView

interface HomeContract {
abstract class Presenter : BasePrPresener<View>(){
    internal abstract fun getFunctions()         // 首页App
    internal abstract fun getNewsListType()      // 获取新闻类型
    internal abstract fun getNews(
        type: String,
        page: Int,
        limit: Int
    )                  // 获取新闻
    internal abstract fun getUserInfo()          // 获取用户信息
    internal abstract fun getWeather()
    internal abstract fun getBannerImages()
    internal abstract fun addAppclickcount(parameter: String)
    internal abstract fun getConfig(parameter: String)
    internal abstract fun getVegetable()
    internal abstract fun getVegetablePrice()
}

interface View : BaseView {
    fun setDataList(list: ArrayList<NewsBean>)                // 新闻数据
    fun setBannerAndSceneList(
        bean: ImagesBean
    )  // Banner数据
    fun setWeather(json: String, imagesFolder: String)                     // 天气数据
    fun setFunctionsList(bean: ArrayList<FunctionsBean>, isSuccess: Boolean)   // 首页App图标
    fun setNewsViewpager(bean: java.util.ArrayList<NewsTypeBean>)      // Srollview上面标题
    /**
     * Banner failures get their own callback instead of an empty ImagesBean.
     */
    fun setErrorBannerAndSceneList()            // Banner错误
    fun setVegetables(model: java.util.ArrayList<VegetablesListBean>)                                // 蔬菜信息
    fun setVegetablesPrice(model: ArrayList<VegetablesPrice>)                           // 蔬菜价格信息
}

}
