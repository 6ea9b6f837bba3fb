/*
 * Finds which named star markers apply to a chart given as four two-character strings, and where
 * among the chart's eight characters each one sits. The constructor splits y+m+d+h into the
 * one-character array fates, so positions 0–1 come from y, 2–3 from m, 4–5 from d and 6–7 from h,
 * and it takes a month number from EightUtils for the two month-indexed tables. Most star methods
 * pick a character of y, m, d or h, find its row in a pair of parallel arrays, and report every
 * fates entry equal to the mapped character as a FateStarInfo. getAllStar runs them in a fixed
 * order and keeps the non-empty results, while getName looks up a display name through
 * ParseFateStar.
 */
package fate.star;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import predictor.fate.EightUtils;

public class FateStar {

	private String y;
	private String m;
	private String d;
	private String h;
	/**
	 * One entry per character of y+m+d+h in that order; FateStarInfo.position is an index into it,
	 * and the fixed skips and positions below (1, 3, 4, 5, 7) only line up when each of the four
	 * strings is exactly two characters.
	 */
	private String[] fates;
	private Date lunar;
	private Context c;
	
	private int year;
	/**
	 * Read only as a 1-based index into twelve-entry tables in getTDGR and getTYX, so a value
	 * outside 1..12 throws ArrayIndexOutOfBoundsException there.
	 */
	private int month;
	private int day;
	private int hour;
	
	/**
	 * y, m, d and h must be non-null and at least two characters long, since the star methods call
	 * charAt(0) and charAt(1) on them.
	 */
	public FateStar(Date lunar, String y, String m, String d, String h, Context c){
		this.lunar = lunar;
		this.c = c;
		this.y = y;
		this.m = m;
		this.d = d;
		this.h = h;
		String fate = y+m+d+h;
		char[] cs = fate.toCharArray();
		this.fates = new String[cs.length];
		for(int i = 0; i < cs.length; i ++){
			this.fates[i] = String.valueOf(cs[i]);
		}
		this.year = EightUtils.getYear(lunar, c);
		this.month = EightUtils.getMonth(lunar, c);
		this.day = EightUtils.getDay(lunar);
		this.hour = EightUtils.getHour(lunar);
	}
	
	/**
	 * Empty groups are dropped, so the outer list's size varies and an index into it does not
	 * identify a star; read starType from the entries instead.
	 */
	public List<List<FateStarInfo>> getAllStar(){
		List<List<FateStarInfo>> all = new ArrayList<List<FateStarInfo>>();
		List<FateStarInfo> gjs = getGJS();
		if(!gjs.isEmpty()) all.add(gjs);
		List<FateStarInfo> hgx = getHGX();
		if(!hgx.isEmpty()) all.add(hgx);
		List<FateStarInfo> hrtx = getHRTX();
		if(!hrtx.isEmpty()) all.add(hrtx);
		List<FateStarInfo> js = getJS();
		if(!js.isEmpty()) all.add(js);
		List<FateStarInfo> jx = getJX();
		if(!jx.isEmpty()) all.add(jx);
		List<FateStarInfo> jy = getJY();
		if(!jy.isEmpty()) all.add(jy);
		List<FateStarInfo> kggr = getKGGR();
		if(!kggr.isEmpty()) all.add(kggr);
		List<FateStarInfo> le = getLE();
		if(!le.isEmpty()) all.add(le);
		List<FateStarInfo> tdgr = getTDGR();
		if(!tdgr.isEmpty()) all.add(tdgr);
		List<FateStarInfo> qwth = getQWTH(); 
		if(!qwth.isEmpty()) all.add(qwth);
		List<FateStarInfo> qlth = getQLTH();
		if(!qlth.isEmpty()) all.add(qlth);
		List<FateStarInfo> tjgr = getTJGR();
		if(!tjgr.isEmpty()) all.add(tjgr);
		List<FateStarInfo> tygr = getTYGR();
		if(!tygr.isEmpty()) all.add(tygr);
		List<FateStarInfo> tyx = getTYX();
		if(!tyx.isEmpty()) all.add(tyx);
		List<FateStarInfo> wcgr = getWCGR();
		if(!wcgr.isEmpty()) all.add(wcgr);
		List<FateStarInfo> xtcg = getXTCG();
		if(!xtcg.isEmpty()) all.add(xtcg);
		List<FateStarInfo> ydgr = getYDGR();
		if(!ydgr.isEmpty()) all.add(ydgr);
		List<FateStarInfo> ymx = getYMX();
		if(!ymx.isEmpty()) all.add(ymx);
		return all;
	}

	/**
	 * Parses the whole raw resource fate_star_explain on every call and returns the name of the
	 * first entry whose type equals t. Entries whose StarType failed to parse carry a null type
	 * and never match, and if parsing failed the list is empty, so the fallback "无" is returned.
	 */
	public String getName(FateStarType t, int fate_star_explain){
		List<FateStarExplainInfo> ex = new ParseFateStar(c.getResources().openRawResource(fate_star_explain)).GetList();
		for(int g = 0 ; g < ex.size(); g ++){
			if(t.equals(ex.get(g).type)){
				return ex.get(g).name;
			}
		}
		return "无";
	}
	
	/**
	 * month picks one target character, and every position holding it is reported, so one chart
	 * can yield several entries; for month 1 the target is "丁".
	 */
	public List<FateStarInfo> getTDGR(){
		List<FateStarInfo>list = new ArrayList<FateStarInfo>();
		String[] stars = {"丁","申","壬","辛","亥","甲","癸","寅","丙","乙","巳","庚"};
		String tdgr = stars[month-1];
		for(int i = 0; i < fates.length; i ++){
			if(fates[i].equals(tdgr)){
				FateStarInfo info = new FateStarInfo();
				info = new FateStarInfo();
				info.starType = FateStarType.TDGR;
				info.name = tdgr;
				info.position = i;
				list.add(info);
			}
		}
		return list;
	}
	
	/**
	 * The second character of m selects one group, and the break stops after it, since the four
	 * groups share no character; an m ending in 午 selects group 0, so every "丙" in fates is
	 * reported.
	 */
	public List<FateStarInfo> getYDGR(){
		List<FateStarInfo>list = new ArrayList<FateStarInfo>();
		String mm = String.valueOf(m.charAt(1));
		String[] a1 = {"寅午戌","申子辰","亥卯未","巳酉丑"};
		String[] a2 = {"丙","壬","甲","庚"};
		for(int i = 0 ; i < a1.length; i ++){
			if(a1[i].contains(mm)){
				for(int k = 0; k < fates.length; k ++){
					if(fates[k].equals(a2[i])){
						FateStarInfo info = new FateStarInfo();
						info.position = k;
						info.starType = FateStarType.YDGR;
						info.name = fates[k];
						list.add(info);
					}
				}
				break;
			}
		}
		return list;
	}
	
	/**
	 * Rows are matched against the first character of y or of d without a break, so two different
	 * first characters search two targets: y starting 甲 and d starting 庚 search for 巳 and 亥. When
	 * both share a first character only one row matches, so no duplicates arise.
	 */
	public List<FateStarInfo> getWCGR(){
		List<FateStarInfo>list = new ArrayList<FateStarInfo>();
		String[] a1 = {"甲","乙","丙","丁","戊","己","庚","辛","壬","癸"};
		String[] a2 = {"巳","午","申","酉","申","酉","亥","子","寅","卯"};
		String yy = String.valueOf(y.charAt(0));
		String dd = String.valueOf(d.charAt(0));
		for(int i = 0; i < a1.length; i ++){
			if(a1[i].equals(yy) || a1[i].equals(dd)){
				for(int k = 0; k < fates.length; k ++){
					if(fates[k].equals(a2[i])){
						FateStarInfo info = new FateStarInfo();
						info.position = k;
						info.starType = FateStarType.WCGR;
						info.name = fates[k];
						list.add(info);
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * Only the first character of d selects a row, and each of its two target characters is
	 * searched across all eight positions; d starting 乙 reports every 子 and every 申.
	 */
	public List<FateStarInfo> getTYGR(){
	    List<FateStarInfo>list = new ArrayList<FateStarInfo>();
		String[] a1 = {"甲", "乙", "丙","丁","戊","己","庚","辛","壬","癸"};
		String[] a2 = {"丑未","子申","亥酉","亥酉","丑未","子申","丑未","午寅","卯巳","卯巳"};
        String dd = String.valueOf(d.charAt(0));
		for(int i = 0; i < a1.length; i ++){
			if(a1[i].equals(dd)){
				char[] cs = a2[i].toCharArray();
				for(int k = 0; k < cs.length; k ++){
					for(int g = 0; g < fates.length; g ++){
						if(fates[g].equals(String.valueOf(cs[k]))){
							FateStarInfo info = new FateStarInfo();
							info.position = g;
							info.starType = FateStarType.TYGR;
							info.name = fates[g];
							list.add(info);
						}
					}
				}
				break;
			}
		}
		return list;
	}
	
	/**
	 * Only the second character of h is compared, so the result is at most one entry fixed at
	 * position 7; d starting 丙 with h ending 卯 gives one entry named 卯.
	 */
	public List<FateStarInfo> getTJGR(){
		List<FateStarInfo>list = new ArrayList<FateStarInfo>();
		String[] a1 = {"甲", "乙", "丙","丁","戊","己","庚","辛","壬","癸"};
		String[] a2 = {"子午","子午","酉卯","酉卯","辰戌丑未","辰戌丑未","寅亥","寅亥","巳申","巳申"};
        String dd = String.valueOf(d.charAt(0));
        String hh = String.valueOf(h.charAt(1));
		for(int i = 0; i < a1.length; i ++){
			if(a1[i].equals(dd)){
				char[] cs = a2[i].toCharArray();
				for(int k = 0; k < cs.length; k ++){
					if(hh.equals(String.valueOf(cs[k]))){
						FateStarInfo info = new FateStarInfo();
						info.position = 7;
						info.starType = FateStarType.TJGR;
						info.name = hh;
						list.add(info);
					}
				}
				break;
			}
		}
		return list;
	}
	
	/**
	 * Same lookup as getWCGR with a different target table; y starting 甲 searches for 辰.
	 */
	public List<FateStarInfo> getJY(){
		List<FateStarInfo>list = new ArrayList<FateStarInfo>();
		String[] a1 = {"甲","乙","丙","丁","戊","己","庚","辛","壬","癸"};
		String[] a2 = {"辰", "巳", "未", "申", "未", "申", "戌", "亥", "丑", "寅"};
        String yy = String.valueOf(y.charAt(0));
		String dd = String.valueOf(d.charAt(0));
		for(int i = 0; i < a1.length; i ++){
			if(a1[i].equals(yy) || a1[i].equals(dd)){
				for(int k = 0; k < fates.length; k ++){
					if(fates[k].equals(a2[i])){
						FateStarInfo info = new FateStarInfo();
						info.position = k;
						info.starType = FateStarType.JY;
						info.name = fates[k];
						list.add(info);
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * The second characters of y and d each select a group, and positions 1 and 5, which are those
	 * two characters themselves, are skipped; y ending 寅 selects group 0, so 午 is reported only at
	 * other positions.
	 */
	public List<FateStarInfo> getJX(){
		List<FateStarInfo>list = new ArrayList<FateStarInfo>();
		String yy = String.valueOf(y.charAt(1));
		String dd = String.valueOf(d.charAt(1));
		String[] a1 = {"寅午戌","申子辰","巳酉丑","亥卯未"};
		String[] a2 = {"午","子","酉","卯"};
		for(int i = 0; i < a1.length; i ++){
			if(a1[i].contains(yy) || a1[i].contains(dd)){
				for(int k = 0; k < fates.length; k ++){
					if(fates[k].equals(a2[i])){
						if(k == 1|| k == 5){
							continue;
						}
						FateStarInfo info = new FateStarInfo();
						info.position = k;
						info.starType = FateStarType.JX;
						info.name = fates[k];
						list.add(info);
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * Only y's second character selects the group, and position 1, that character itself, is
	 * skipped; y ending 子 searches for 辰.
	 */
	public List<FateStarInfo> getHGX(){
		List<FateStarInfo>list = new ArrayList<FateStarInfo>();
		String yy = String.valueOf(y.charAt(1));
		String[] a1 = {"寅午戌","申子辰","巳酉丑","亥卯未"};
		String[] a2 = {"戌","辰","丑","未"};
		for(int i = 0; i < a1.length; i ++){
			if(a1[i].contains(yy)){
				for(int k = 0; k < fates.length; k ++){
					if(fates[k].equals(a2[i])){
						if(k == 1){
							continue;
						}
						FateStarInfo info = new FateStarInfo();
						info.position = k;
						info.starType = FateStarType.HGX;
						info.name = fates[k];
						list.add(info);
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * Same group lookup as getJX with different targets and no skipped positions; d ending 卯
	 * searches for 巳.
	 */
	public List<FateStarInfo> getYMX(){
		List<FateStarInfo>list = new ArrayList<FateStarInfo>();
		String yy = String.valueOf(y.charAt(1));
		String dd = String.valueOf(d.charAt(1));
		String[] a1 = {"寅午戌","申子辰","巳酉丑","亥卯未"};
		String[] a2 = {"申","寅","亥","巳"};
		for(int i = 0; i < a1.length; i ++){
			if(a1[i].contains(yy) || a1[i].contains(dd)){
				for(int k = 0; k < fates.length; k ++){
					if(fates[k].equals(a2[i])){
						FateStarInfo info = new FateStarInfo();
						info.position = k;
						info.starType = FateStarType.YMX;
						info.name = fates[k];
						list.add(info);
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * The whole of d is compared against four fixed pairs; position 4 marks where d starts and the
	 * name is both characters of d.
	 */
	public List<FateStarInfo> getKGGR(){
		List<FateStarInfo>list = new ArrayList<FateStarInfo>();
		if(d.equals("戊戌") || d.equals("壬辰") || d.equals("庚戌")
				|| d.equals("庚辰")){
			FateStarInfo info = new FateStarInfo();
			info.starType = FateStarType.KGGR;
			info.position = 4;
			info.name = d;
			list.add(info);
		}
		return list;
	}
	
	/**
	 * Same month lookup as getTDGR with a different table; month 1 gives "丑".
	 */
	public List<FateStarInfo> getTYX(){
		List<FateStarInfo>list = new ArrayList<FateStarInfo>();
		String[] stars = {"丑","寅","卯","辰","巳","午","未","申","酉","戌","亥","子"};
		String tyx = stars[month-1];
		for(int i = 0; i < fates.length; i ++){
			if(fates[i].equals(tyx)){
				FateStarInfo info = new FateStarInfo();
				info = new FateStarInfo();
				info.starType = FateStarType.TYX;
				info.name = fates[i];
				info.position = i;
				list.add(info);
			}
		}
		return list;
	}
	
	/**
	 * Both characters of the matched pair are searched across all positions; for d starting 丙 the
	 * pair is "丙寅", so position 4, d's own first character, is always reported.
	 */
	public List<FateStarInfo> getXTCG(){
		List<FateStarInfo>list = new ArrayList<FateStarInfo>();
		String[] a1 = {"甲","乙","丙","丁","戊","己","庚","辛","壬","癸"};
		String[] a2 = {"己亥","己亥","丙寅","丙寅","戊申","戊申","辛巳","辛巳","甲申","甲申"};
        String dd = String.valueOf(d.charAt(0));
		for(int i = 0; i < a1.length; i ++){
			if(a1[i].equals(dd)){
				char[] cs = a2[i].toCharArray();
				for(int k = 0; k < cs.length; k ++){
					for(int g = 0; g < fates.length; g ++){
						if(fates[g].equals(String.valueOf(cs[k]))){
							FateStarInfo info = new FateStarInfo();
							info.position = g;
							info.starType = FateStarType.XTCG;
							info.name = fates[g];
							list.add(info);
						}
					}
				}
				break;
			}
		}
		return list;
	}
	
	/**
	 * The second character of y picks a row of two targets, each searched everywhere; y ending 子
	 * reports every 卯 and 酉.
	 */
	public List<FateStarInfo> getHRTX(){
		List<FateStarInfo>list = new ArrayList<FateStarInfo>();
		String[] a1 = {"子","丑","寅","卯","辰","巳","午","未","申","酉","戌","亥"};
		String[] a2 = {"卯酉","寅申","丑未","子午","亥巳","戌辰","酉卯","申寅","未丑","午子","巳亥","辰戌"};
		String yy = String.valueOf(y.charAt(1));
		for(int i = 0; i < a1.length; i ++){
			if(a1[i].equals(yy)){
				char[] cs = a2[i].toCharArray();
				for(int k = 0; k < cs.length; k ++){
					for(int g = 0; g < fates.length; g ++){
						if(fates[g].equals(String.valueOf(cs[k]))){
							FateStarInfo info = new FateStarInfo();
							info.position = g;
							info.starType = FateStarType.HRTX;
							info.name = fates[g];
							list.add(info);
						}
					}
				}
				break;
			}
		}
		return list;
	}
	
	/**
	 * Only the first character of d selects a row; d starting 丙 searches for 午.
	 */
	public List<FateStarInfo> getYR(){
		List<FateStarInfo>list = new ArrayList<FateStarInfo>();
		String[] a1 = {"甲","乙","丙","丁","戊","己","庚","辛","壬","癸"};
		String[] a2 = {"卯","寅","午","巳","午","巳","酉","申","子","亥"};
        String dd = String.valueOf(d.charAt(0));
		for(int i = 0; i < a1.length; i ++){
			if(a1[i].equals(dd)){
				for(int k = 0; k < fates.length; k ++){
					if(fates[k].equals(a2[i])){
						FateStarInfo info = new FateStarInfo();
						info.position = k;
						info.starType = FateStarType.YR;
						info.name = fates[k];
						list.add(info);
					}
				}
				break;
			}
		}
		return list;
	}
	
	/**
	 * Groups here are ordered differently from getJX, so a2 lines up with this a1 only; y ending 亥
	 * selects group 1 and searches for 申, skipping position 1.
	 */
	public List<FateStarInfo> getJS(){
		List<FateStarInfo>list = new ArrayList<FateStarInfo>();
		String yy = String.valueOf(y.charAt(1));
		String dd = String.valueOf(d.charAt(1));
		String[] a1 = {"寅午戌","亥卯未","申子辰","巳酉丑"};
		String[] a2 = {"亥","申","巳","寅"};
		for(int i = 0; i < a1.length; i ++){
			if(a1[i].contains(yy) || a1[i].contains(dd)){
				for(int k = 0; k < fates.length; k ++){
					if(fates[k].equals(a2[i])){
						if(k == 1){
							continue;
						}
						FateStarInfo info = new FateStarInfo();
						info.position = k;
						info.starType = FateStarType.JS;
						info.name = fates[k];
						list.add(info);
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * Only d's second character selects a group, and position 7, the second character of h, is
	 * skipped; d ending 午 searches for 卯.
	 */
	public List<FateStarInfo> getQLTH(){
		List<FateStarInfo>list = new ArrayList<FateStarInfo>();
		String dd = String.valueOf(d.charAt(1));

		String[] a1 = {"寅午戌","亥卯未","申子辰","巳酉丑"};
		String[] a2 = {"卯","子","酉","午"};
		for(int i = 0; i < a1.length; i ++){
			if(a1[i].contains(dd)){
				for(int k = 0; k < fates.length; k ++){
					if(fates[k].equals(a2[i])){
						if(k == 7){
							continue;
						}
						FateStarInfo info = new FateStarInfo();
						info.position = k;
						info.starType = FateStarType.QLTH;
						info.name = fates[k];
						list.add(info);
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * Same tables as getQLTH, but y's second character can also select a group, and positions 3
	 * and 7, the second characters of m and h, are skipped.
	 */
	public List<FateStarInfo> getQWTH(){
		List<FateStarInfo>list = new ArrayList<FateStarInfo>();
		String yy = String.valueOf(y.charAt(1));
		String dd = String.valueOf(d.charAt(1));
		String[] a1 = {"寅午戌","亥卯未","申子辰","巳酉丑"};
		String[] a2 = {"卯","子","酉","午"};
		for(int i = 0; i < a1.length; i ++){
			if(a1[i].contains(dd) || a1[i].contains(yy)){
				for(int k = 0; k < fates.length; k ++){
					if(fates[k].equals(a2[i])){
						if(k == 7 || k == 3){
							continue;
						}
						FateStarInfo info = new FateStarInfo();
						info.position = k;
						info.starType = FateStarType.QWTH;
						info.name = fates[k];
						list.add(info);
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * Each target in a2 is the a1 entry two places later, wrapping round: d ending 亥 searches for
	 * 丑. d and h are checked separately, so two different endings search two targets.
	 */
	public List<FateStarInfo> getGJS(){
		List<FateStarInfo>list = new ArrayList<FateStarInfo>();
		String[] a1 = {"子","丑","寅","卯","辰","巳","午","未","申","酉","戌","亥"};
		String[] a2 = {"寅","卯","辰","巳","午","未","申","酉","戌","亥","子","丑"};
		String dd = String.valueOf(d.charAt(1));
		String hh = String.valueOf(h.charAt(1));
		for(int i = 0; i < a1.length; i ++){
			if(a1[i].equals(dd) || a1[i].equals(hh)){
				for(int k = 0; k < fates.length; k ++){
					if(fates[k].equals(a2[i])){
						FateStarInfo info = new FateStarInfo();
						info.position = k;
						info.starType = FateStarType.GJS;
						info.name = fates[k];
						list.add(info);
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * A group applies only when all three of its characters and its target character appear
	 * anywhere in the concatenated chart. indexOf gives the first occurrence only, so each group
	 * adds at most one entry: a chart holding 寅, 午, 戌 and 酉 gets one entry named 酉 at its first
	 * index.
	 */
	public List<FateStarInfo> getLE(){
		List<FateStarInfo>list = new ArrayList<FateStarInfo>();
		String[] a1 = {"寅午戌", "亥卯未", "申子辰", "巳酉丑"};
		String[] a2 = {"酉", "午", "卯", "子"};
		String fate = y + m + d + h;
		for(int i = 0; i < a1.length; i ++){
			char[] temp = a1[i].toCharArray();
			if(fate.contains(String.valueOf(temp[0]))
					&& fate.contains(String.valueOf(temp[1]))
					&& fate.contains(String.valueOf(temp[2]))
					&& fate.contains(a2[i])){
				FateStarInfo info = new FateStarInfo();
				info.position = fate.indexOf(a2[i]);
				info.starType = FateStarType.LE;
				info.name = a2[i];
				list.add(info);
			}
		}
		return list;
	}
	
	/**
	 * position is an index into fates, except in getKGGR where 4 stands for the whole of d.
	 */
	public static class FateStarInfo{
		public FateStarType starType;	//星类型
		public String name;					//命名
		public int power = 0;				//能量
		public int position;				//星位置 0 1 2 3 4 5 6 7
	}
	
	public static boolean IsTianYiGuiRen(String y,String m,String d,String h){
		return true;
	}
}
