/*
 * Turns an Action's type string into a new fragment, with one branch for each known type and
 * TestFragment for any other value, including a null action. Each branch gives its fragment one of
 * three arguments through setSerializable: the whole Action, only action.getUrl(), or nothing at
 * all (Setting, PersonalLogin and FeedBack). A new fragment is built on every call; callers such
 * as VideoLiveActivity add it to a container or replace one with it.
 */
package cn.midevo.gamevideo.fragment;

import cn.midevo.gamevideo.manager.entity.Action;

public final class FragmentFactory {

	/**
	 * The private constructor means the class only offers its static factory method.
	 */
	private FragmentFactory() {
	}

	public static BaseFragment createFragment(Action action) {
		// A null action leaves the type empty, which matches none of the literals and so reaches
		// the default branch. Because each test calls equals on the literal, an Action whose type
		// is null also falls through to TestFragment.
		String type = "";// 注意处理空指针
		if (action != null) {
			type = action.getType();
		}
		// Every branch, including the default, assigns this variable, so the method never returns
		// null.
		BaseFragment fragment = null;
		// 推荐
		if ("Recommend".equals(type)) {
			RecommendFragment recommendFragment = new RecommendFragment();
			// This and the other getUrl branches pass only the URL, so getSerializable in these
			// fragments returns that value rather than an Action.
			recommendFragment.setSerializable(action.getUrl());
			fragment = recommendFragment;
			// 直播列表
		} else if ("LiveList".equals(type)) {
			LiveListFragment liveListFragment = new LiveListFragment();
			liveListFragment.setSerializable(action.getUrl());
			fragment = liveListFragment;
			// 专题
		} else if ("Special".equals(type)) {
			SpecialFragment specialsFragment = new SpecialFragment();
			specialsFragment.setSerializable(action.getUrl());
			fragment = specialsFragment;
			// 分类详情
		} else if ("CategoryDetails".equals(type)) {
			CategoryDetailsFragment categoryDetailsFragment = new CategoryDetailsFragment();
			// CategoryDetailsFragment gets the whole Action because its loader reads both fromType
			// and id from it.
			categoryDetailsFragment.setSerializable(action);
			fragment = categoryDetailsFragment;
			// 分类列表
		} else if ("CategoryList".equals(type)) {
			CategoryListFragment categoryListFragment = new CategoryListFragment();
			categoryListFragment.setSerializable(action.getUrl());
			fragment = categoryListFragment;
			// 专题列表
		} else if ("SpecialList".equals(type)) {
			SpecialListFragment specialListFragment = new SpecialListFragment();
			specialListFragment.setSerializable(action);
			fragment = specialListFragment;
			// 搜索
		} else if ("Search".equals(type)) {
			SearchFragment searchFragment = new SearchFragment();
			searchFragment.setSerializable(action.getUrl());
			fragment = searchFragment;
			// 搜索结果
		} else if ("SearchResult".equals(type)) {
			SearchResultFragment searchResultFragment = new SearchResultFragment();
			searchResultFragment.setSerializable(action);
			fragment = searchResultFragment;
			// 个人
		} else if ("Personal".equals(type)) {
			PersonalFragment personalFragment = new PersonalFragment();
			personalFragment.setSerializable(action);
			fragment = personalFragment;
			// 设置
		} else if ("Setting".equals(type)) {
			PersonalSettingsFragment personalSettingsFragment = new PersonalSettingsFragment();
			// No argument is set here, so getSerializable in this fragment returns null; the same
			// holds for the login and feedback branches.
			fragment = personalSettingsFragment;
			// 最近观看
		} else if ("PersonalRecentView".equals(type)) {
			PersonalRecentViewFragment personalRecentViewFragment = new PersonalRecentViewFragment();
			personalRecentViewFragment.setSerializable(action);
			fragment = personalRecentViewFragment;
			// 我的收藏
		} else if ("PersonalCollect".equals(type)) {
			PersonalCollectFragment personalCollectFragment = new PersonalCollectFragment();
			personalCollectFragment.setSerializable(action);
			fragment = personalCollectFragment;
			// 我的游戏
		} else if ("PersonalMyGame".equals(type)) {
			PersonalMyGameFragment personalMyGameFragment = new PersonalMyGameFragment();
			personalMyGameFragment.setSerializable(action);
			fragment = personalMyGameFragment;
			// 视频点播
		} else if ("VideoDetailDemand".equals(type)) {
			// The demand and live detail types build different fragment classes, each holding the
			// full Action.
			VideoDetailFragment videoDetailFragment = new VideoDetailFragment();
			videoDetailFragment.setSerializable(action);
			fragment = videoDetailFragment;
			//文字详情
		} else if ("VideoDetailText".equals(type)) {
			VideoDetailTextFragment videoDetailTextFragment = new VideoDetailTextFragment();
			videoDetailTextFragment.setSerializable(action.getUrl());
			fragment = videoDetailTextFragment;
			//相关视频
		} else if ("VideoDetailRelate".equals(type)) {
			VideoDetailRelateFragment videoDetailRelateFragment = new VideoDetailRelateFragment();
			videoDetailRelateFragment.setSerializable(action);
			fragment = videoDetailRelateFragment;
			//视频直播
		} else if ("VideoDetailLive".equals(type)) {
			VideoDetailLiveFragment videoDetailLiveFragment = new VideoDetailLiveFragment();
			videoDetailLiveFragment.setSerializable(action);
			fragment = videoDetailLiveFragment;
			//登录
		} else if ("PersonalLogin".equals(type)) {
			PersonalLoginFragment personalLoginFragment = new PersonalLoginFragment();
			fragment = personalLoginFragment;
			//意见反馈
		} else if ("FeedBack".equals(type)) {
			PersonalFeedbackFragment personalFeedbackFragment = new PersonalFeedbackFragment();
			fragment = personalFeedbackFragment;
			//评论列表
		} else if ("CommentList".equals(type)) {
			CommentListFragment commentListFragment = new CommentListFragment();
			// The full Action is passed because CommentListFragment reads its id for the loader.
			commentListFragment.setSerializable(action);
			fragment = commentListFragment;
		}
		// 其它使用默认
		else {
			// Any unrecognised type, or a missing action, gets a TestFragment with no argument.
			TestFragment testFragment = new TestFragment();
			fragment = testFragment;
		}
		return fragment;
	}

}
