/*
 * Shows a course's chapters as an expandable catalogue and passes item and title clicks to
 * callbacks given by the host. The adapter is built in onCreateView over the fragment's own
 * chapters list. setData refills that same list and notifies the adapter, so data set before the
 * view exists still appears once the adapter is built. Parceling keeps only the two
 * current-position indexes, not the chapters or the callbacks.
 */
package com.lormevio.accounting.course.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lormevio.accounting.R
import com.lormevio.accounting.course.Interface.OnCallbackAny
import com.lormevio.accounting.course.adapter.CourseCatelogueAdapter
import com.lormevio.accounting.course.model.CourseDetailBean
import com.lormevio.accounting.course.utils.initLinearVertical
import com.lormevio.accounting.jz.BaseFragment

@SuppressLint("ValidFragment")
class CourseCataLogueFragment() :BaseFragment() ,Parcelable{

    var courseDetailBean:CourseDetailBean?=null//课程详情试听列表
    var mRecyclerViews: RecyclerView?=null//试听课程列表
    private var catelogueAdapter:CourseCatelogueAdapter?=null//试听课程适配器
    private val chapters = ArrayList<CourseDetailBean.Chapter>()//试听章节
    var currentChapterindex = 0
    var currentVideoIndex = 0

    /**
     * Both callbacks are set only by the secondary constructors. A fragment made with the
     * no-argument or Parcel constructor has null callbacks, so clicks are ignored through the safe
     * calls.
     */
    private var callback:OnCallbackAny?=null
    private var titleCallback:OnCallbackAny?=null


    constructor(onCallbackAny: OnCallbackAny):this(){
        callback=onCallbackAny
    }

    constructor(onCallbackAny: OnCallbackAny,callBackTitle:OnCallbackAny):this(){
        callback=onCallbackAny
        titleCallback=callBackTitle
    }

    @SuppressLint("ValidFragment")
    constructor(parcel: Parcel) : this() {
        currentChapterindex = parcel.readInt()
        currentVideoIndex = parcel.readInt()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view= inflater.inflate(R.layout.fragment_course_cata_logue, container, false)
        mRecyclerViews=view.findViewById(R.id.mRecyclerViews)
        initAdapter()
        return view
    }

    private fun initAdapter(){
        catelogueAdapter= CourseCatelogueAdapter(mContext,chapters,{item,position->
            // Toggle the chapter's expanded state
            chapters[position].isExpend=!chapters[position].isExpend
            catelogueAdapter?.notifyDataSetChanged()
        },{position,item1,childPosition->
            callback?.onCallback(position,childPosition)
        },{position,item1,childPosition->
            titleCallback?.onCallback(position,childPosition)
        })
        mRecyclerViews?.initLinearVertical(mContext,catelogueAdapter)
    }

    fun setData(courseDetailBean: CourseDetailBean?){
        this.courseDetailBean=courseDetailBean
        // A null or empty chapter list returns early. The chapters shown before stay in place,
        // even though courseDetailBean has already been replaced.
        if(courseDetailBean?.chapterList.isNullOrEmpty())return
        chapters.clear()
        // For a course that is not bought, the first chapter opens expanded. The !! on buy throws
        // if buy is null.
        if(!courseDetailBean?.buy!!)courseDetailBean?.chapterList!![0].isExpend=true
        chapters.addAll(courseDetailBean?.chapterList!!)
        catelogueAdapter?.notifyDataSetChanged()
    }

    fun setCurrentPos(
        currentChapterInt: Int = 0,
        currentVideoIndex: Int = 0) {
        // Stores the position only. In this code it is read back solely through writeToParcel.
        currentChapterindex = currentChapterInt
        this.currentVideoIndex = currentVideoIndex
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(currentChapterindex)
        parcel.writeInt(currentVideoIndex)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable requires this CREATOR companion to rebuild the fragment via the Parcel
     * constructor.
     */
    companion object CREATOR : Parcelable.Creator<CourseCataLogueFragment> {
        override fun createFromParcel(parcel: Parcel): CourseCataLogueFragment {
            return CourseCataLogueFragment(parcel)
        }

        override fun newArray(size: Int): Array<CourseCataLogueFragment?> {
            return arrayOfNulls(size)
        }
    }

}
