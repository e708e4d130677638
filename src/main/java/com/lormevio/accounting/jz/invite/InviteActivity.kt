package com.lormevio.accounting.jz.invite

import com.lormevio.accounting.jz.BaseActivity

/**
 * 邀请好友页（P8 的类；这里只有 P6 的登录助手引用的类名，P8 的类合入时取代它）。
 */
class InviteActivity : BaseActivity()
