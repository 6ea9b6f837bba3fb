/*
 * Reads and writes three values in a private SharedPreferences file: a saved time, an ad link and
 * an on/off flag stored as text. getInstance lazily creates one shared instance from the first
 * context it receives and ignores later contexts. Each setter opens a fresh editor and commits
 * synchronously.
 */
package predictor.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class PreferenceUtils {
	//上次获得淘宝链接的时间
	private static final String FORTAOBAODATE = "fortaobaodate";
	//淘宝广告链接
	private static final String OnLineTaoBaoADUrl = "ONLINETAOBAOADURL";
	//是否显示淘宝链接
	private static final String OnLineOpenTaoBaoAD = "ONLINEOPENTAOBAOAD";
	private SharedPreferences mSPpreferences;
	private SharedPreferences.Editor mSPeditor;
	private Context mParamContext;
	/**
	 * Lazily created shared instance. Creation is unsynchronized, and the constructor is public,
	 * so separate instances over the same file can also exist.
	 */
	private static PreferenceUtils instance = null;

	public PreferenceUtils(Context mParamContext) {
		this.mSPpreferences = mParamContext.getSharedPreferences("xml_" + "foyue", Context.MODE_PRIVATE);
		this.mParamContext = mParamContext.getApplicationContext();
	}

	public static PreferenceUtils getInstance(Context paramContext) {
		if (instance == null)
			instance = new PreferenceUtils(paramContext);
		return instance;
	}

	public Date getTaobaoTime() {
		// If nothing was stored, the default 0 produces a Date at the Unix epoch.
		return new Date(this.mSPpreferences.getLong(FORTAOBAODATE, 0L));
	}

	public void setTaobaoTime(Date paramDate) {
		this.mSPeditor = this.mSPpreferences.edit();
		this.mSPeditor.putLong(FORTAOBAODATE, paramDate.getTime());
		this.mSPeditor.commit();
	}

	public String getTaoBaoADUrl() {
		// Falls back to a built-in default link when none has been stored.
		return this.mSPpreferences.getString(OnLineTaoBaoADUrl, "https://ad.example/tkl/19");
	}

	public void setTaoBaoADUrl(String TaoBaoADUrl) {
		this.mSPeditor = this.mSPpreferences.edit();
		this.mSPeditor.putString(OnLineTaoBaoADUrl, TaoBaoADUrl);
		this.mSPeditor.commit();
	}

	public String getOpenTaoBaoAD() {
		// The flag is kept as text, not a boolean, and defaults to "false", so callers compare
		// strings.
		return this.mSPpreferences.getString(OnLineOpenTaoBaoAD, "false");
	}

	public void setOpenTaoBaoAD(String OpenTaoBaoAD) {
		this.mSPeditor = this.mSPpreferences.edit();
		this.mSPeditor.putString(OnLineOpenTaoBaoAD, OpenTaoBaoAD);
		this.mSPeditor.commit();
	}

}
