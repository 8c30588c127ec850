/*
 * Builds a grid of MyDay cells for the month that lies jumpMonth months from today, and converts
 * between stored MySetting time ranges and per-day markings. The constructor works out the target
 * year and month and calls getCalendar. That method takes leap-year, month-length and
 * first-weekday figures from SpecialCalendar, then getweek fills myDays. The position and header
 * getters read the state that call leaves behind. The static getMyDays and getSetting form a pair:
 * one spreads each setting over calendar days, the other merges marked days back into ranges.
 */
package com.example.travelguide.model;

import android.util.Log;

import com.example.travelguide.clander.LunarCalendar;
import com.example.travelguide.clander.SpecialCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyCalendar {

	/**
	 * Signed number of months to move from today's month. It is 0 for the current month, and
	 * negative values move backward.
	 */
	private int jumpMonth = 0;

	private int dayOfWeek = 0;
	private int daysOfMonth = 0;
	private int lastDaysOfMonth = 0;
	private boolean isLeapyear = false;
	
	private String sysDate="";     //系统当前时间
	private String sys_year;
	private String sys_month;
	private String sys_day;
	
	private String showYear="";   //用于在头部显示的年份
    private String showMonth="";   //用于在头部显示的月份
    private String animalsYear="";
    private String leapMonth="";   //闰哪一个月
    private String cyclical="";   //天干地支
	
	private SpecialCalendar sc = null;
	private LunarCalendar lc = null;
	
	private String currentYear = "";   //当前显示的年份
	private String currentMonth = "";  //当前显示的月份
	
	private ArrayList<MyDay> myDays;
	private boolean needAdd;
	
	public MyCalendar(int month) {
		jumpMonth = month;
		
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.M.d");
		sysDate = sdf.format(date);
		sys_year = sysDate.split("\\.")[0];
		sys_month = sysDate.split("\\.")[1];
		sys_day = sysDate.split("\\.")[2];
		
		sc = new SpecialCalendar();
		lc = new LunarCalendar();
		
		int year_c = Integer.parseInt(sys_year);
		int month_c = Integer.parseInt(sys_month);
		
		int stepYear;
		int stepMonth = month_c + jumpMonth ;
		
		// Normalises month_c + jumpMonth into a year and a month from 1 to 12. For November with
		// jump 3, the step is 14, which gives next year and month 2. A step of 12 stays in this
		// year as December. With a step of 0, -1 becomes year - 1 + 0 and 0 % 12 + 12 = 12, giving
		// December of last year. A step of -1 gives November of last year.
		if(stepMonth > 0){
			//往下一个月滑动
			if(stepMonth % 12 == 0){
				stepYear = year_c + stepMonth / 12 -1;
				stepMonth = 12;
			}else{
				stepYear = year_c + stepMonth / 12;
				stepMonth = stepMonth % 12;
			}
		}else{
			//往上一个月滑动
			stepYear = year_c - 1 + stepMonth / 12;
			stepMonth = stepMonth % 12 + 12;
			if(stepMonth % 12 == 0){
				
			}
		}

		currentYear = String.valueOf(stepYear);  //得到当前的年份
		currentMonth = String.valueOf(stepMonth);  //得到本月 （jumpMonth为滑动的次数，每滑动一次就增加一月或减一月）
		getCalendar(Integer.parseInt(currentYear), Integer.parseInt(currentMonth));
	}
	
	/**
	 * Public, so the grid can be rebuilt for another month. Each call overwrites the month figures
	 * and myDays that the position getters read.
	 */
	public void getCalendar(int year, int month){
		isLeapyear = sc.isLeapYear(year);              //是否为闰年
        daysOfMonth = sc.getDaysOfMonth(isLeapyear, month);  //某月的总天数
        dayOfWeek = sc.getWeekdayOfMonth(year, month);       //某月第一天为星期几
        lastDaysOfMonth = sc.getDaysOfMonth(isLeapyear, month-1);  //上个月的总天数
        Log.d("DAY", isLeapyear+" ======  "+daysOfMonth+"  ============  "+dayOfWeek+"  =========   "+lastDaysOfMonth);
        getweek(year,month);
	}

	private void getweek(int sYear, int sMonth) {
		int j = 1;
		myDays = new ArrayList<MyDay>();
		needAdd = true;
		
		// 42 cells cover six weeks. Leading cells fill the first week from the previous month, and
		// trailing cells complete the last week only.
		for(int i = 0; i < 42; i++){
			int temp = 0;
			if(i < dayOfWeek){  //前一个月
				// temp is the previous month's date shown in cell 0. With a 30-day previous month
				// and dayOfWeek 3, cells 0 to 2 show 28, 29 and 30, each as "day.lunar".
				temp = lastDaysOfMonth - dayOfWeek+1;
				String lunarDay = lc.getLunarDate(sYear, sMonth -1, temp + i,false);
				MyDay myDay = new MyDay();
				myDay.setDay((temp+i) + "." + lunarDay);
                myDays.add(myDay);
			}else if(i < dayOfWeek + daysOfMonth){ //本月
				// Current-month cells hold "year.month.day" with thisMonth true, the form that
				// getSetting parses. The header fields are rewritten on every such cell with the
				// same values.
				String day = String.valueOf(i - dayOfWeek + 1);   //得到的日期
				lc.getLunarDate(sYear, sMonth, i - dayOfWeek + 1,false);
				MyDay myDay = new MyDay();
				myDay.setDay(sYear + "." + sMonth + "." + day);
				myDay.setThisMonth(true);
				myDays.add(myDay);
				setShowYear(String.valueOf(sYear));
                setShowMonth(String.valueOf(sMonth));
                setAnimalsYear(lc.animalsYear(sYear));
                setLeapMonth(lc.leapMonth == 0 ? "" : String.valueOf(lc.leapMonth));
                setCyclical(lc.cyclical(sYear));
			}else{  //下一个月
				// The first index that is a multiple of 7 starts a new row, so filling stops
				// there. Take dayOfWeek 3 and 30 days: cells 33 and 34 get next-month days 1 and
				// 2, cell 35 stops, and the list holds 35 cells.
				if(i % 7 == 0){
					needAdd = false;
				}
				if(needAdd){
					String lunarDay = lc.getLunarDate(sYear, sMonth + 1, j,false);
					MyDay myDay = new MyDay();
					myDay.setDay(j + "." + lunarDay);
					myDays.add(myDay);
					j++;
				}
			}
		}
	}

	public ArrayList<MyDay> getMyDays(){
		return myDays;
	}

	public void matchScheduleDate(int year, int month, int day){
		
	}
	
    /**
     * 点击每一个item得到的日期
     * @param position
     * @return
     */
    public String  getDateByClickItem(int position){
        return myDays.get(position).getDay();
    }

    /**
     * 在点击gridView时，得到这个月中第一天的位置
     * 
     */
    public int getStartPositon(){
        // Adds one seven-cell row to the list index. With dayOfWeek 3 and 30 days, start is 10 and
        // end is 39.
        return dayOfWeek + 7;
    }
    
    /**
     * 在点击gridView时，得到这个月中最后一天的位置
     */
    public int getEndPosition() {
        return  (dayOfWeek + daysOfMonth + 7  - 1);
    }

	public String getShowYear() {
		return showYear;
	}

	public void setShowYear(String showYear) {
		this.showYear = showYear;
	}

	public String getShowMonth() {
		return showMonth;
	}

	public void setShowMonth(String showMonth) {
		this.showMonth = showMonth;
	}

	public String getAnimalsYear() {
		return animalsYear;
	}

	public void setAnimalsYear(String animalsYear) {
		this.animalsYear = animalsYear;
	}

	public String getLeapMonth() {
		return leapMonth;
	}

	public void setLeapMonth(String leapMonth) {
		this.leapMonth = leapMonth;
	}

	public String getCyclical() {
		return cyclical;
	}

	public void setCyclical(String cyclical) {
		this.cyclical = cyclical;
	}
	
	/**
	 * Times are in seconds. Each setting is walked one local midnight at a time from its start day
	 * up to, but not including, its end. The result holds one MyDay per covered day.
	 */
	public static ArrayList<MyDay> getMyDays(List<MySetting> mySettings) {
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy.M.d");
        ArrayList<MyDay> myDays= new ArrayList<>();
        for(MySetting mySetting:mySettings){
            Date date=new Date(mySetting.getStart_time()*1000L);
            String day=sdf.format(date);
            long st=0;
            try {
                // Formatting and then parsing with the day-only pattern truncates the start to
                // local midnight of its day.
                st=sdf.parse(day).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long et=mySetting.getEnd_time()*1000L;
            for(;st<et;st+=86400000L){
                MyDay myDay=new MyDay();
                // 2 marks a day whose range starts at noon (afternoon), 1 a day whose range ends
                // at noon (morning), and 3 a whole day. For a range from day D at noon to D+2 at
                // midnight, D gets 2, D+1 gets 3, and the loop stops before D+2.
                if(mySetting.getStart_time()-st/1000==43200){
                    myDay.setMy_setting(2);
                }else if(mySetting.getEnd_time()*1000L-st==43200000L){
                    myDay.setMy_setting(1);
                }else{
                    myDay.setMy_setting(3);
                }
                myDay.setDay(sdf.format(st));
                myDays.add(myDay);
            }
        }
        return myDays;
    }

    /**
     * Turns marked current-month days back into ranges, mapping 1, 2 and 3 to the morning,
     * afternoon and whole-day spans that getMyDays produces.
     */
    public static ArrayList<MySetting> getSetting(ArrayList<MyCalendar> monthDatas){
        ArrayList<MySetting> settings=new ArrayList<>();
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy.M.d");
        ArrayList<Long> longs=new ArrayList<>();
        for(MyCalendar monthData:monthDatas){
            for (MyDay myDay:monthData.getMyDays()){
                if(myDay.isThisMonth()) {
                    long start_time=0;
                    long end_time=0;
                    Date date=null;
                    try {
                        date=sdf.parse(myDay.getDay());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Any other marking leaves both bounds at 0. Those two zeros cancel in the
                    // toggle below and leave no trace.
                    switch (myDay.getMy_setting()){
                        case 1:
                            start_time=date.getTime()/1000;
                            end_time=date.getTime()/1000+12*3600;
                            break;
                        case 2:
                            start_time=date.getTime()/1000+12*3600;
                            end_time=date.getTime()/1000+24*3600;
                            break;
                        case 3:
                            start_time=date.getTime()/1000;
                            end_time=date.getTime()/1000+24*3600;
                            break;
                    }
                    // Each boundary is toggled. A bound shared by neighbouring spans is added by
                    // one day and removed by the next, so only the outer ends of each run remain.
                    // remove receives a boxed Long, so it removes by value, not by index. Example:
                    // D afternoon plus D+1 whole day leaves [D+12h, D+48h].
                    if(longs.contains(start_time)){
                        longs.remove(start_time);
                    }else {
                        longs.add(start_time);
                    }
                    if(longs.contains(end_time)){
                        longs.remove(end_time);
                    }else {
                        longs.add(end_time);
                    }
                }
            }
        }
        // Consecutive entries are paired as start and end. This works only if days arrive in date
        // order, so the toggling leaves starts and ends alternating.
        for(int i=0;i<longs.size();i++){
            MySetting setting=new MySetting();
            setting.setStart_time(longs.get(i));
            setting.setEnd_time(longs.get(++i));
            settings.add(setting);
        }
        return settings;
    }
}
