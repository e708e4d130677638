package com.lormevio.accounting.jz;

import androidx.fragment.app.Fragment;

/**
 * 首页的“我的”页（P7 的类；这里只有 P6 的登录助手引用的类名，P7 的类合入时取代它）。
 */
public class MineFragment extends Fragment {
}
