/*
 * Shows one god's picture with a halo aligned to its head, plus a tappable entry for each group
 * whose gods list contains this god. The god, the group list and the page info arrive through the
 * three-argument constructor, and onViewCreated builds the screen from them. Tapping a group entry
 * opens a GodGroupDialog for that group with the same page info.
 */
package predictor.ui.worship;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import predictor.ui.BaseFragment;
import predictor.util.MyUtil;
import predictor.xdream.R;

public class GodIntroduceFragment extends BaseFragment {
	//ui
	private View mainView;
	private ImageView iv_god,iv_foguang;

	// 数据
	private GodInfo godInfo;
	private List<GodGroupInfo> godGroupInfos;
	private WorshipPageInfo pageInfo;
	
	// 初始化数据：初始化入口
	public GodIntroduceFragment() {
	}
	
	// 初始化数据：初始化入口
	public GodIntroduceFragment(GodInfo godInfo, List<GodGroupInfo> godGroupInfos, WorshipPageInfo pageInfo) {
		this.godInfo = godInfo;
		this.godGroupInfos = godGroupInfos;
		this.pageInfo = pageInfo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.god_introduce_viewpager_item, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mainView = view;
		// Without a god, as when the no-argument constructor is used, the inflated layout is left
		// unfilled.
		if (godInfo == null) {
			return;
		}
		// ui初始化
		iv_god = (ImageView) mainView.findViewById(R.id.iv_god);
		iv_god.setImageBitmap(GodInfo.getGodImageBitmap(context, godInfo.image));
		//佛光初始化
		iv_foguang = (ImageView) mainView.findViewById(R.id.iv_foguang);
		// 布局完成后，把佛光的中心对准神像头部
		mainView.post(new Runnable() {
			@Override
			public void run() {
				try {
					// This runs after layout, when the heights are measured. bottomMargin is
					// godHeight times godHeadY percent minus half the halo height: an 800 px image
					// with godHeadY 70 and a 200 px halo gives 560 - 100 = 460.
					int godHeight = iv_god.getHeight();
					int foguangHeight = iv_foguang.getHeight();
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iv_foguang.getLayoutParams();
					int bottomMargin = (int) (godHeight * (godInfo.godHeadY * 0.01f) - foguangHeight * 0.5f);
					layoutParams.bottomMargin = (bottomMargin);
					iv_foguang.setLayoutParams(layoutParams);
				} catch (Exception e2) {
				}
			}
		});
		// 组
		LinearLayout ll_group_item = (LinearLayout) mainView.findViewById(R.id.ll_group_item);
		// Clears any children the container already holds before the entries for matching groups
		// are added.
		ll_group_item.removeAllViews();
		if(godGroupInfos != null && godGroupInfos.size()>0){
			for (GodGroupInfo god : godGroupInfos) {
				for (String key : god.gods) {
					// A group gets one entry for each occurrence of this god's key in its gods
					// list.
					if(godInfo.key.equals(key)){
						ll_group_item.addView(getGroupItem(god, ll_group_item));
					}
				}
			}
		}
	}

	// 生成该神所属组合的条目
	private TextView getGroupItem(GodGroupInfo godGroupInfo,ViewGroup vg) {
		TextView tv_group_item = (TextView) LayoutInflater.from(context).inflate(R.layout.god_introduce_group_item, vg, false);
		tv_group_item.setText(MyUtil.TranslateChar(godGroupInfo.name, context));
		tv_group_item.setOnClickListener(new OnClickGodGroupListener(godGroupInfo,pageInfo));
		return tv_group_item;
	}
	
	@Override
	public void onNewIntent(Intent intent) {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key events are never consumed here.
		return false;
	}

	private class OnClickGodGroupListener implements View.OnClickListener {
		private GodGroupInfo godGroupInfo;
		private WorshipPageInfo pageInfo;
		public OnClickGodGroupListener(GodGroupInfo godGroupInfo,WorshipPageInfo pageInfo) {
			this.godGroupInfo = godGroupInfo;
			this.pageInfo = pageInfo;
		}

		@Override
		public void onClick(View v) {
			// Uses the page info captured when the entry was built.
			GodGroupDialog worshipGroupDialog = new GodGroupDialog(getActivity(), godGroupInfo,pageInfo);
			worshipGroupDialog.show();
		}
	}
}
