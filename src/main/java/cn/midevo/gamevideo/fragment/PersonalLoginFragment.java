package cn.midevo.gamevideo.fragment;

/**
 * 登录页面。
 */
public class PersonalLoginFragment extends BaseFragment {
}
