/*
 * Builds the home screen by asking a HomePresenter for banners, news categories, the function
 * grid, vegetable and price tickers, weather, config and user info, then drawing each result as
 * the presenter calls back the HomeContract.View methods. Pull-to-refresh and EventBus network
 * events send most of the same requests again. newTitles and fragmentList hold the news pages that
 * NewsPagerAdapter reads on demand. mTags and scrollLists gather ticker lines from setVegetables
 * and setVegetablesPrice and are cleared before each reload. An app bar offset listener fades the
 * title bar from transparent to white as the content scrolls up.
 */
package com.torvomex.citybrain.main.home.view

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.torvomex.citybrain.R
import com.torvomex.citybrain.base.BaseFragment
import com.torvomex.citybrain.event.NetworkEvent
import com.torvomex.citybrain.main.home.model.FunctionsBean
import com.torvomex.citybrain.main.home.model.HomeContract
import com.torvomex.citybrain.main.home.model.HomePresenter
import com.torvomex.citybrain.main.home.model.ImagesBean
import com.torvomex.citybrain.main.home.model.Img
import com.torvomex.citybrain.main.home.model.NewsBean
import com.torvomex.citybrain.main.home.model.NewsTypeBean
import com.torvomex.citybrain.main.home.model.VegetablesListBean
import com.torvomex.citybrain.main.home.model.VegetablesPrice
import com.torvomex.citybrain.public_.Variable
import com.torvomex.citybrain.util.ActivityIntel
import com.torvomex.citybrain.util.HomeBannerUtil
import com.torvomex.citybrain.util.StringUtil
import com.torvomex.citybrain.util.UiUtil
import com.torvomex.citybrain.util.notch.NotchUtils
import com.torvomex.citybrain.util.view.ScrollViewSwitcher

import kotlinx.android.synthetic.main.fragment_new_home.*
import kotlinx.android.synthetic.main.fragment_new_home.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewHomeFragment : BaseFragment(),  HomeContract.View{
    /**
     * Created on the first successful setNewsBlock call and reused after that, so the ViewPager
     * and tab binding are set up only once.
     */
    private var mNewsPagerAdapter: NewsPagerAdapter? = null
    private var presenter = HomePresenter()
    private var newTitles = ArrayList<String>() // 标题
    /**
     * Ticker tags kept parallel to scrollLists: the tag at index i labels the text list at index
     * i.
     */
    private var mTags = ArrayList<String>()
    /**
     * Pages of the news ViewPager; the adapter reads this list directly, so refilling it changes
     * what getItem and getCount return.
     */
    private val fragmentList: MutableList<Fragment> = ArrayList()
    /**
     * Text lists for the scrolling ticker, one list per data source, in the same order as mTags.
     */
    private var scrollLists = mutableListOf<ArrayList<String>>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The root view must be set before init runs, because init and every presenter callback
        // reach widgets through fragmentView.
        setFragmentView(inflater.inflate(R.layout.fragment_new_home, container, false))
        init()
        return fragmentView
    }

    private fun init() {
        presenter.setView(this)
        presenter.getBannerImages()                               // 获取Banner图片
        presenter.getNewsListType()                               // 获取新闻列表
        presenter.getConfig("")
        presenter.getUserInfo()
        presenter.getFunctions()
        presenter.getVegetable()
        presenter.getVegetablePrice()
        presenter.getWeather()
        setTitleBarChange()
        fragmentView.mySwipe.setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark))
        // A large touch slop makes a longer downward drag necessary before the refresh gesture
        // starts.
        fragmentView.mySwipe.touchSlop = 200
        fragmentView.mySwipe.setOnRefreshListener {
            // The spinner is hidden at once; results arrive later through the presenter callbacks.
            fragmentView.mySwipe.isRefreshing = false
            presenter.getConfig("")
            presenter.getBannerImages()                               // 获取Banner图片
            // News categories are fetched again only if no news page exists yet, so a working
            // pager is not rebuilt on every refresh.
            if(fragmentList.size == 0) presenter.getNewsListType()    // 获取新闻列表
            presenter.getFunctions()
            presenter.getWeather()
            // Both ticker collections are emptied before the vegetable requests go out; otherwise
            // new lines would pile up next to the old ones.
            mTags.clear()
            scrollLists.clear()
            presenter.getVegetable()
            presenter.getVegetablePrice()
        }
        fragmentView.llSearch.setOnClickListener {
            ActivityIntel.gotoSearchActivity(requireContext())
        }
        fragmentView.ivMsg.setOnClickListener {
            ActivityIntel.gotoMessageCenterActivity(requireContext())
        }
        // Registered here once per instance and unregistered in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)

        // 适配刘海屏的标题栏高度
        val layoutParams = fragmentView.tlBar.layoutParams as FrameLayout.LayoutParams
        NotchUtils.setNotchHeight(activity, layoutParams, fragmentView.tlBar, 78)
    }

    /**
     * Fills the paged function grid. On success with enough items, an empty FunctionsBean is
     * inserted at index pageSize*2-1 so it takes the last visible cell. For example, with PAGESIZE
     * 5 and 12 items the blank goes in at index 9, the list grows to 13, and the first 10 entries
     * are shown, ending with the blank.
     */
    override fun setFunctionsList(bean: ArrayList<FunctionsBean>, isSuccess: Boolean) {
        var pageSize = Variable.PAGESIZE
        if(isSuccess) {
            if (bean.size >= pageSize*2 - 1) {
                bean.add(pageSize*2 - 1, FunctionsBean())
            }
        }else{
            // On failure this grid uses a page size of 4, so the ten placeholder entries built in
            // setErrorBannerAndSceneList are cut to 8; the configured PAGESIZE stays for the next load.
            pageSize = 4
        }
        // The grid shows at most pageSize*2 items; a shorter list is passed whole.
        tabRecycler.setRecyclerView(ArrayList(bean.subList(0, if(pageSize*2 >= bean.size) bean.size else pageSize*2)), pageSize, null)
        // "更多" opens the more screen without a login check. Any other item needs gotoLogin to
        // return true and a non-empty url, and its url has Variable.parameter substituted in
        // before the web view opens.
        tabRecycler.setOnItemClickListener { url, name ->
            if (name == "更多") {
                ActivityIntel.gotoMoreActivity(requireContext())
            } else {
                // 需要登录的
                if(!ActivityIntel.gotoLogin(requireContext())) return@setOnItemClickListener
                if (url == "") return@setOnItemClickListener
                ActivityIntel.gotoWebView(requireContext(), StringUtil.replaceString(url, Variable.parameter), name, "share")
            }
        }
    }

    override fun setDataList(list: ArrayList<NewsBean>) {
    }

    override fun setNewsViewpager(bean: ArrayList<NewsTypeBean>) {
        // An empty category list leaves the current pager and the empty-state view as they are.
        if(bean.isEmpty()) return
        setNewsBlock(bean,true)
    }

    override fun setWeather(json: String, imagesFolder: String) {
        // 设置 image folder 图片文件夹的目录，这样可以应用图片
        fragmentView.lottie.imageAssetsFolder = imagesFolder
        fragmentView.lottie.setAnimation(json)
        // The weather animation repeats without end until it is replaced by the next setWeather
        // call.
        fragmentView.lottie.loop(true)
        fragmentView.lottie.playAnimation()
    }

    /**
     * Rebuilds the news titles and pages from the categories. isSuccess false shows the
     * empty-state view (nsNone) and hides the pager block (llPage) in their place.
     */
    private fun setNewsBlock(lists: ArrayList<NewsTypeBean>, isSuccess: Boolean) {
        newTitles.clear()
        fragmentList.clear()
        if(isSuccess){
            if(fragmentView.nsNone.visibility == View.VISIBLE) fragmentView.nsNone.visibility = View.GONE
            if(fragmentView.llPage.visibility == View.GONE) fragmentView.llPage.visibility = View.VISIBLE
            for (i in lists.indices){
                newTitles.add(lists[i].columnName)
                fragmentList.add(NewsFragment().apply {
                    arguments = Bundle().also {
                        // Each NewsFragment gets its column id under "parameter" and its column
                        // name under "title".
                        it.putSerializable("parameter", lists[i].columnId)
                        it.putSerializable("title",lists[i].columnName)
                    } })
            }
            // After the first setup only fragmentList and newTitles are replaced; the existing
            // adapter keeps serving them.
            if(mNewsPagerAdapter!=null) return
            mNewsPagerAdapter = NewsPagerAdapter(childFragmentManager)
            fragmentView.viewPager.adapter = mNewsPagerAdapter
            // Keeps three pages on each side of the current one alive, so switching between nearby
            // tabs does not recreate their fragments.
            fragmentView.viewPager.offscreenPageLimit = 3
            fragmentView.tbNews.setupWithViewPager(fragmentView.viewPager)
        }
        else{
            if(fragmentView.nsNone.visibility == View.GONE) fragmentView.nsNone.visibility = View.VISIBLE
            if(fragmentView.llPage.visibility == View.VISIBLE) fragmentView.llPage.visibility = View.GONE
        }
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches RESUMED and the
     * others stop at STARTED. The non-null assertion throws if a null manager is passed.
     */
    inner class NewsPagerAdapter(fm: FragmentManager?) : FragmentStatePagerAdapter(fm!!, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }

        override fun getPageTitle(pos: Int): CharSequence? {
            return newTitles[pos]
        }
    }

    private fun setTitleBarChange() {
        fragmentView.appbar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            //下拉刷新是否还有发起动作，显示与隐藏修改
            fragmentView.mySwipe.isEnabled = verticalOffset >= 0
            // rate is the share of the collapse range scrolled, and alpha climbs six times faster.
            // With totalScrollRange 300 and offset -30, rate is 0.1 and alpha is 0.6; from rate
            // 1/6 upward alpha is capped at 1.
            val distance = Math.abs(verticalOffset * 1f)
            var rate = distance / appBarLayout.totalScrollRange
            var alpha = rate * 6
            if (alpha > 1) {
                alpha = 1f
            }
            fragmentView.titleBarBg.setBackgroundColor(UiUtil.changeAlpha(Color.WHITE, alpha))
            // Above 10% collapsed, the title and search text turn dark and fade in with alpha.
            // Above 15%, the message and search icons switch to their dark versions and the search
            // box gets a solid gray background.
            if (rate > 0.1f) {
                fragmentView.llSearch.setBackgroundResource(R.drawable.shape_lucency_gray_50)
                fragmentView.tvTitle.setTextColor(UiUtil.changeAlpha(ContextCompat.getColor(requireContext(), R.color.black_color),alpha))
                fragmentView.tvSearch.setTextColor(UiUtil.changeAlpha(ContextCompat.getColor(requireContext(), R.color.black_color),alpha))
                if(rate > 0.15){
                    fragmentView.llSearch.setBackgroundResource(R.drawable.shape_gray_50)
                    fragmentView.ivMsg.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.mipmap.ic_home_img1))
                    fragmentView.tvSearchImg.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.mipmap.ic_serach1))
                }
            }
            else {
                fragmentView.llSearch.setBackgroundResource(R.drawable.shape_lucency_white_50)
                fragmentView.tvTitle.setTextColor(Color.WHITE)
                fragmentView.tvSearch.setTextColor(Color.WHITE)
                if(rate < 0.15){
                    fragmentView.ivMsg.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.mipmap.ic_message))
                    fragmentView.tvSearchImg.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.mipmap.ic_search))
                    fragmentView.llSearch.setBackgroundResource(R.drawable.shape_lucency_gray_50)
                }
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun networkChange(event: NetworkEvent) { // 接收到新的 EventBus 之后调用该方法
        //必须调用获Banner/刷新新闻列和URL列表
        if(event.networkType == "WIFI" || event.networkType == "NET"){
            // Only the "WIFI" and "NET" network types start a reload. Unlike pull-to-refresh, this
            // always fetches the news categories and does not ask for weather or user info.
            presenter.getBannerImages()      // 获取Banner图片
            presenter.getNewsListType()      // 获取新闻列表
            presenter.getConfig("")
            presenter.getFunctions()
            mTags.clear()
            scrollLists.clear()
            presenter.getVegetable()
            presenter.getVegetablePrice()
        }
    }

    override fun onDestroy() {
        // Unregisters before the superclass teardown, matching the single registration made in
        // init.
        EventBus.getDefault().unregister(this) // 取消注册
        super.onDestroy()
    }

    /**
     * Fallback used when the home data fails to load: it fills the banner, scene view, function
     * grid and news block with placeholder content so the layout still shows.
     */
    override fun setErrorBannerAndSceneList() {
        // banner 和 场景服务 和 新闻列表
        HomeBannerUtil.resetWidthHeight(requireContext(), fragmentView.bannerView, 1035, 363, marginBottom = 0)
        val list = ArrayList<Img>()
        // Three empty Img entries give the banner three placeholder slides.
        for(i in 0..2){ list.add(Img(0, 0, 0, 0, "", 0, 0, "", "")) }
        HomeBannerUtil().setBannerData(list,fragmentView.bannerView,10000000)
        fragmentView.sceneV.setLoadImage(list, ArrayList())

        // 功能列表
        val funList = ArrayList<FunctionsBean>()
        // Ten identical placeholder entries; setFunctionsList with isSuccess false shows eight of
        // them.
        for(i in 0..9){ funList.add(FunctionsBean("", 0, "城市大脑", "", 0, "", "", 0.0)) }
        setFunctionsList(funList, false)

        // 新闻列表
        val newsList = ArrayList<NewsTypeBean>()
        newsList.add(NewsTypeBean("","新闻列表"))
        // Passing false shows the empty-state view in place of the news pager.
        setNewsBlock(newsList,false)
    }

    override fun setBannerAndSceneList(bean: ImagesBean) {
        // banner 和 场景服务
        HomeBannerUtil.resetWidthHeight(requireContext(), fragmentView.bannerView, 1035, 363, marginBottom = 0)
        val homeBannerUtil = HomeBannerUtil()
        homeBannerUtil.setBannerData(bean.listBanner,fragmentView.bannerView,10000000)
        // 点击banner
        homeBannerUtil.mOnClickCallback = {

        }
        // 点击场景
        fragmentView.sceneV.setLoadImage(bean.listExerciseSpecial, bean.listSpecial)
        // Scene clicks are routed first by resource name, then by skiptype 11. Every branch opens
        // its screen only when gotoLogin returns true, and items that match no branch do nothing.
        fragmentView.sceneV.onClickCallBack = {
            if(it.resourcename == "民意直通车"){
                if(ActivityIntel.gotoLogin(requireContext())){ // 判断是否登录
                    ActivityIntel.gotoWebView(requireContext(), StringUtil.replaceString(it.appurl, Variable.parameter), "民意直通车")
                }
            }
            else if(it.resourcename == "12345市长热线"){
                if(ActivityIntel.gotoLogin(requireContext())){ // 判断是否登录
                    ActivityIntel.gotoWebView(requireContext(), StringUtil.replaceString(it.appurl, Variable.parameter), "12345市长热线")
                }
            }
            else if(it.skiptype == 11){
                // 服务评价
                if(ActivityIntel.gotoLogin(context)){ // 判断是否登录
                    ActivityIntel.gotoAppraise(requireContext())
                }
            }
        }

        // 民生图片
        llMs.removeAllViews()
        // llMs was emptied just above, so repeated loads do not stack duplicate items; each item
        // gets its name and an image loaded by Glide.
        for (i in bean.listComprehensiveSpecial.indices) {
            val view =
                LayoutInflater.from(requireContext()).inflate(R.layout.item_minsheng, null)
            view.findViewById<TextView>(R.id.tvName).text = bean.listComprehensiveSpecial[i].resourcename
            // The image address is a fixed prefix joined to resourceurl. The same placeholder
            // drawable is shown while loading and when the load fails.
            Glide.with(requireContext())
                .load("https://citybrain.example/pre" + bean.listComprehensiveSpecial[i].resourceurl)
                .apply(
                    RequestOptions()
                        .error(R.mipmap.ic_h_perch)
                        .placeholder(R.mipmap.ic_h_perch)
                ).into(view.findViewById<ImageView>(R.id.img))
            view.setOnClickListener {

            }
            llMs.addView(view)
        }
    }

    /**
     * Turns each vegetable into one ticker line built from name, average price and unit. The
     * ticker is not restarted here; the list is only put in front.
     */
    override fun setVegetables(model: ArrayList<VegetablesListBean>) {
        var list = ArrayList<String>()
        for (i in model.indices) {
            val bean = model[i]
            list.add(bean.goods_name + "今日均价：" + bean.avg_price + bean.goods_unit )
        }
        if(list.isNotEmpty()){
            // Inserting at index 0, with its tag at index 0 as well, keeps the vegetable list
            // first even if the price list arrived earlier. An empty result adds nothing.
            scrollLists.add(0, list)
            mTags.add(0, "菜篮子")
        }
    }

    override fun setVegetablesPrice(model: ArrayList<VegetablesPrice>) {
        // The click listener is set again on every price result; each call replaces the previous
        // one.
        fragmentView.clVegetables.setOnClickListener {
            ActivityIntel.gotoVegetableIndexActivity(requireContext())
        }
        var list = ArrayList<String>()
        for (i in model.indices) {
            val bean = model[i]
            list.add(bean.name + "指数：" + bean.price)
        }
        if(list.isNotEmpty()){
            // Price lines are appended after any vegetable list, with the "物价" tag added at the
            // same position.
            scrollLists.add(list)
            mTags.add("物价")
        }

        // The ticker is configured only here, using whatever scrollLists holds when the price
        // result arrives.
        setScrollTextView(fragmentView.vmlViewVegetables, scrollLists)
    }

    /**
     * Does nothing when there are no lists. Otherwise it uses a 200 ms switch animation and a 2500
     * ms pause, and continues only if setAnimTime returns true.
     */
    private fun setScrollTextView(view: ScrollViewSwitcher?, lists: MutableList<ArrayList<String>>) {
        if (lists.isEmpty()) {
            return
        }
        if (view != null && view.setAnimTime(200)) {
            //设置文本停留时间
            view.setTextStillTime(2500, mTags)
            //设置轮播内容
            view.setTextList(lists)
            //开始轮播
            view.startAutoScroll()
        }
    }

}
