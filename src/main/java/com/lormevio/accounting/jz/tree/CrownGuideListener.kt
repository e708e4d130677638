/*
 * Guide-change listener whose show and remove hooks are both empty, so attaching it has no effect.
 */
package com.lormevio.accounting.jz.tree

import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener

class CrownGuideListener internal constructor() : OnGuideChangedListener {

    override fun onShowed(controller: Controller) {

    }

    override fun onRemoved(controller: Controller) {

    }
}
