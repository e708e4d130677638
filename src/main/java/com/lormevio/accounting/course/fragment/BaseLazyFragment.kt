/*
 * Runs onLazyLoad once, only after the fragment is user-visible and its activity is created. Both
 * callbacks re-check, so whichever comes last triggers the load. Setting the flag after the call
 * allows a retry if onLazyLoad throws.
 */
package com.lormevio.accounting.course.fragment

import android.os.Bundle
import com.lormevio.accounting.jz.BaseFragment

abstract class BaseLazyFragment : BaseFragment() {
    private var lazyLoaded = false
    private var activityCreated = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activityCreated = true
        loadIfVisible()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        loadIfVisible()
    }

    private fun loadIfVisible() {
        if (userVisibleHint && activityCreated && !lazyLoaded) {
            onLazyLoad()
            lazyLoaded = true
        }
    }

    abstract fun onLazyLoad()
}
