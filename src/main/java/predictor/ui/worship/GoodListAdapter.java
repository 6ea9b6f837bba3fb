/*
 * Backs a list of worship goods that can be bought. Each row shows a name, price, description and
 * icon, plus buy, put and get buttons whose visibility follows the item's isBuy and isPut flags.
 * verifyData recomputes those flags from SKU prices, the logged-in user's purchases and the
 * tributes stored in WorshipPageInfo, and pads the list with null rows. It runs in the constructor
 * and on every notifyDataSetChanged. Button taps go to a per-row OnButtonClickListener, which pays
 * through MoneyUI or writes and clears tribute slots in WorshipPageInfo, then calls
 * notifyDataSetChanged so the flags and rows refresh.
 */
package predictor.ui.worship;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import predictor.money.SkuUtils;
import predictor.user.UserInfo;
import predictor.user.UserLocal;
import predictor.util.DisplayUtil;
import predictor.util.MyUtil;
import predictor.x.MoneyUI;
import predictor.xdream.R;

public class GoodListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * This list is shared with the caller: verifyData replaces a null list with an empty one and
	 * appends null padding rows to this same list.
	 */
	private List<GoodsInfo> data;
	private LayoutInflater inflater;
	private WorshipPageInfo pageInfo;
	@SuppressWarnings("unused")
	private int statusHeight;
	
	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public ImageView iv_image, iv_get, iv_buy, iv_put;
		public TextView tv_name, tv_price, tv_explain;
		public LinearLayout ll_main;
	}

	public GoodListAdapter(Activity activity, List<GoodsInfo> data,
			WorshipPageInfo pageInfo) {
		this.context = activity;
		this.data = data;
		this.pageInfo = pageInfo;
		this.inflater = LayoutInflater.from(context);
		statusHeight = DisplayUtil.getStatusHeight(activity);
		verifyData();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a row only when no recycled view is given and otherwise reuses the holder from its
	 * tag. A null entry (a padding row) keeps its space but hides its content with INVISIBLE, so
	 * the list always shows at least five row slots.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.good_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_image = (ImageView) convertView
					.findViewById(R.id.iv_image);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			viewHolder.tv_explain = (TextView) convertView
					.findViewById(R.id.tv_explain);
			viewHolder.iv_get = (ImageView) convertView
					.findViewById(R.id.iv_get);
			viewHolder.iv_buy = (ImageView) convertView
					.findViewById(R.id.iv_buy);
			viewHolder.iv_put = (ImageView) convertView
					.findViewById(R.id.iv_put);
			viewHolder.ll_main = (LinearLayout) convertView
					.findViewById(R.id.ll_main);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		GoodsInfo info = data.get(position);
		if (info == null) {
			viewHolder.ll_main.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.ll_main.setVisibility(View.VISIBLE);
			viewHolder.tv_name.setText(MyUtil.TranslateChar(info.name, context));
			viewHolder.tv_price.setText(MyUtil.TranslateChar(info.price + "易币", context));
			viewHolder.tv_explain
					.setText(MyUtil.TranslateChar(info.introduce, context));
			viewHolder.iv_image.setImageResource(info.icon);
			
			// Unbought items show the buy button and the price; bought items show put and get
			// instead.
			viewHolder.iv_buy.setVisibility(info.isBuy ? View.GONE : View.VISIBLE);
			viewHolder.tv_price.setVisibility(info.isBuy ? View.GONE : View.VISIBLE);
			
			viewHolder.iv_put.setVisibility(info.isBuy ? View.VISIBLE : View.GONE);
			viewHolder.iv_get.setVisibility(info.isBuy ? View.VISIBLE : View.GONE);
			viewHolder.iv_get.setVisibility(info.isPut ? View.VISIBLE : View.GONE);
			// Listeners are rebuilt on every bind, so a recycled row acts on the item now shown at
			// this position.
			viewHolder.iv_put.setOnClickListener(new OnButtonClickListener(context, pageInfo, info));
			viewHolder.iv_get.setOnClickListener(new OnButtonClickListener(context, pageInfo, info));
			viewHolder.iv_buy.setOnClickListener(new OnButtonClickListener(context, pageInfo, info));
		}
		
		return convertView;
	}
	
	/**
	 * Handles the three row buttons for one item by dispatching on the clicked view's id. It keeps
	 * the last popup it opened for put and for get, so a second tap dismisses the old one first.
	 */
	private class OnButtonClickListener implements View.OnClickListener {
		private Context context;
		private GoodsInfo info;
		private SelectSite putSelectSite, getSelectSite;
		private WorshipPageInfo pageInfo;

		public OnButtonClickListener(Context context, WorshipPageInfo pageInfo, GoodsInfo info) {
			this.context = context;
			this.info = info;
			this.pageInfo = pageInfo;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.iv_put:
				onPut(v);
				break;
			case R.id.iv_get:
				onGet(v);
				break;
			case R.id.iv_buy:
				onBuy(v);
				break;
			}
		}
		
		
		/**
		 * Requires a login, then asks MoneyUI to run the purchase of info.SKU for the current
		 * user. On success a non-meat item is placed at once through autoPut. Both success and
		 * already-paid refresh the list, so verifyData can mark the item bought.
		 */
		private void onBuy(View v) {
			if (!UserLocal.IsLogin(context)) {
				MoneyUI.ShowToLoginDialog(context);
				return;
			}
			UserInfo userInfo = UserLocal.ReadUser(context);
			MoneyUI.ShowInputPasswordDialog(userInfo.User, info.SKU, new MoneyUI.OnPayEvent() {
				@Override
				public void onRecharge() {
				}
				@Override
				public void onPaySuccess() {
					Toast.makeText(context, context.getString(R.string.pray_buy_success), Toast.LENGTH_SHORT).show();
					if (!isMeat(info)) {
						autoPut(info);
					}
					notifyDataSetChanged();
				}
				@Override
				public void onPayError(String err) {
					Toast.makeText(context, err, Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onHasPay() {
					Toast.makeText(context, context.getString(R.string.pray_alredy_buy_success), Toast.LENGTH_SHORT).show();
					notifyDataSetChanged();
				}
				@Override
				public void onCancel() {
				}
			}, context);
		}

		/**
		 * Clears the item's tribute slot by storing an empty image. Flowers and fruit first ask
		 * which slot ("1" left, "2" right) and clear kind+site, e.g. "flower1"; other kinds clear
		 * the slot named by the kind alone.
		 */
		private void onGet(View v) {
			if (info.kind.equals("flower") || info.kind.equals("fruit")) {
				if (getSelectSite != null) {
					getSelectSite.dismiss();
				}
				getSelectSite = new SelectSite(context);
				getSelectSite.show(v, new SelectSite.OnSelectSiteListener() {
					@Override
					public void onSelectSite(String site) {
						if (getSelectSite != null) {
							getSelectSite.dismiss();
						}
							
						pageInfo.setTribute(context, info.kind + site, "");
						if ("1".equals(site)) {
							Toast.makeText(context, context.getString(R.string.pray_get_left_success), Toast.LENGTH_SHORT).show();
						} else if ("2".equals(site)) {
							Toast.makeText(context, context.getString(R.string.pray_get_right_success), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, context.getString(R.string.pray_get_success), Toast.LENGTH_SHORT).show();
						}
						
						notifyDataSetChanged();
					}
				});
			} else {
				pageInfo.setTribute(context, info.kind, "");
				Toast.makeText(context, context.getString(R.string.pray_get_success), Toast.LENGTH_SHORT).show();
				notifyDataSetChanged();
			}
		}
		
		/**
		 * Mirrors onGet but stores the item's image in the slot. isMeat refuses meat and shows its
		 * own message; for flowers and fruit that check runs only after a slot is chosen.
		 */
		private void onPut(View v) {
			if (info.kind.equals("flower") || info.kind.equals("fruit")) {
				if (putSelectSite != null) {
					putSelectSite.dismiss();
				}
				putSelectSite = new SelectSite(context);
				putSelectSite.show(v, new SelectSite.OnSelectSiteListener() {
					@Override
					public void onSelectSite(String site) {
						if (putSelectSite != null) {
							putSelectSite.dismiss();
						}
						
						if (isMeat(info))  {
							return;
						}
							
						pageInfo.setTribute(context, info.kind + site, info.image);
						if ("1".equals(site)) {
							Toast.makeText(context, context.getString(R.string.pray_put_left_success), Toast.LENGTH_SHORT).show();
						} else if ("2".equals(site)) {
							Toast.makeText(context, context.getString(R.string.pray_put_right_success), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, context.getString(R.string.pray_put_success), Toast.LENGTH_SHORT).show();
						}
						
						notifyDataSetChanged();
					}
				});
			}
			else {
				if (isMeat(info))  {
					return;
				}
				pageInfo.setTribute(context, info.kind, info.image);
				Toast.makeText(context, context.getString(R.string.pray_put_success), Toast.LENGTH_SHORT).show();
				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Places a freshly bought item without asking. Kinds other than flower and fruit fill their
	 * kind slot. Flowers and fruit fill the left slot (kind+"1") only when it is empty and the
	 * right one is taken; otherwise they fill the right slot (kind+"2"). For example, when both
	 * slots are empty or both are taken, the item goes on the right. Null and "" both count as
	 * empty.
	 */
	private void autoPut(GoodsInfo gpInfo) {
		if ("flower".equals(gpInfo.kind) || "fruit".equals(gpInfo.kind)) {
			String left = pageInfo.getTribute(context, gpInfo.kind + "1");
			String right = pageInfo.getTribute(context, gpInfo.kind + "2");
			if ((left == null || "".equals(left)) && (right == null || "".equals(right))) {
				pageInfo.setTribute(context, gpInfo.kind + "2", gpInfo.image);
				Toast.makeText(context, context.getString(R.string.pray_put_right_success), Toast.LENGTH_SHORT).show();
			}
			else if ((left == null || "".equals(left)) && !(right == null || "".equals(right))) {
				pageInfo.setTribute(context, gpInfo.kind + "1", gpInfo.image);
				Toast.makeText(context, context.getString(R.string.pray_put_left_success), Toast.LENGTH_SHORT).show();
			}
			else if (!(left == null || "".equals(left)) && (right == null || "".equals(right))) {
				pageInfo.setTribute(context, gpInfo.kind + "2", gpInfo.image);
				Toast.makeText(context, context.getString(R.string.pray_put_right_success), Toast.LENGTH_SHORT).show();
			}
			else {
				pageInfo.setTribute(context, gpInfo.kind + "2", gpInfo.image);
				Toast.makeText(context, context.getString(R.string.pray_put_right_success), Toast.LENGTH_SHORT).show();
			}
		} else {
			pageInfo.setTribute(context, gpInfo.kind, gpInfo.image);
			Toast.makeText(context, context.getString(R.string.pray_put_success), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Returns true, after a long toast naming the gods, when the item's type is meat and a placed
	 * god matches a GodInfo entry with category 2. Returns false for every other type, or when no
	 * such god is placed.
	 */
	private boolean isMeat(GoodsInfo goodsInfo) {
		if (goodsInfo.type.equals("meat")) {
			// Collects the image values of all non-empty god slots.
			List<String> gods = new ArrayList<String>();
			for (WorshipPageInfo.God god : WorshipPageInfo.God.values()) {
				String g = pageInfo.getGod(context, god.name());
				if (g != null && !"".equals(g))
					gods.add(g);
			}
			String msgGod = "";
			for (GodInfo godInfo : GodInfo.getGod(context)) {
				if (godInfo.category == 2 && gods.contains(godInfo.image)) {
					msgGod += "、" + godInfo.name;
					// Removing one occurrence of the matched image means a later GodInfo entry
					// with the same image matches only if another slot also holds it.
					gods.remove(godInfo.image);
				}
			}
			if (msgGod.length() > 0) {
				// Each name was added with a leading separator, so the first separator is
				// stripped; e.g. "、A、B" becomes "A、B".
				msgGod = msgGod.replaceFirst("、", "");
				Toast.makeText(context, MyUtil.TranslateChar("您供奉的" + msgGod + "属于佛教，而佛教提倡素食，因此不宜供奉牲礼。", context), Toast.LENGTH_LONG).show();
				return true;
			}
			return false;
		}
		return false;
	}
	
	/**
	 * Recomputes isBuy, isPut and the padding before the views rebind, so every click path that
	 * calls this shows the new state.
	 */
	@Override
	public void notifyDataSetChanged() {
		verifyData();
		super.notifyDataSetChanged();
	}
	
	/**
	 * Must run before rows bind, because getView reads isBuy, isPut and price directly from each
	 * item.
	 */
	private void verifyData() {
		if (data==null)
			data = new ArrayList<GoodsInfo>();
		
		String user = null;
		boolean isLogin = UserLocal.IsLogin(context);
		if (isLogin) {
			UserInfo userInfo = UserLocal.ReadUser(context);
			user = userInfo.User;
		}
		
		for (GoodsInfo info : data) {
			if (info == null) continue;
			// A price of 0 marks the item as owned for everyone. A priced item counts as owned
			// only for a logged-in user whose purchase SkuUtils.IsConsume confirms.
			int prc = SkuUtils.GetPriceBySKU(info.SKU, context);
			if (prc == 0) {
				info.isBuy = true;
			} else {
				if (isLogin) {
					info.isBuy = SkuUtils.IsConsume(user, info.SKU, context);
				} else {
					info.isBuy = false;
				}
			}
			// price holds the absolute value of the SKU's price, for display.
			info.price = Math.abs(SkuUtils.GetPriceBySKU(info.SKU, context));
		}
		
		for (GoodsInfo info : data) {
			if (info == null) continue;
			// An item counts as placed when any tribute slot holds its image. The loop stops at
			// the first match and leaves isPut true.
			for (WorshipPageInfo.Tribute tribute : WorshipPageInfo.Tribute.values()) {
				String t = pageInfo.getTribute(context, tribute.name());
				if (t != null && !"".equals(t) && info.image.equals(t)) {
					info.isPut = true;
					break;
				}
				info.isPut = false;
			}
		}
		
		// Pads the list to five rows: a list of 3 goods gets 2 null entries, and a list of 5 gets
		// none. Because the nulls count toward size, later calls add nothing more.
		int count = 5;
		int i = data.size();
		if (i <= count) {
			for (int j=0; j<count-i; j++) {
				data.add(null);
			}
		}
	}
}
