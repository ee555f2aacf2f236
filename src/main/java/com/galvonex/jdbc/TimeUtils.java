package com.galvonex.jdbc;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * jdbcTime日期相关解析工具.
 */
public class TimeUtils {
    /**
     * 加载date类型字节,根据字段类型和服务器字节序封装对应Date对象并返回.
     * @param byte[] dat 封装date类型字节.
     * @param int rh_type 字段类型.
     * @return Date 返回时间类型的封装数据.
     */
    static Date loadDate(byte[] dat,int rh_type){
    	long t;
    	if (rh_type==10)//date
    		t = JdbcUtils.loadI4(dat,0)*(long)86400000;
    	else if (rh_type==13)//ms
    		t = JdbcUtils.loadI8(dat,0);
    	else{//timestamp[+时区]
    		// In the timestamp forms the value is in microseconds and is cut to milliseconds. The
    		// zone in minutes follows at byte offset 8; for example, 480 adds 28,800,000 ms.
    		t = JdbcUtils.loadI8(dat,0)/1000;
    		int tzMinutes = JdbcUtils.loadI2(dat,8);
			t += tzMinutes*60000;
    	}
		t-= TimeZone.getDefault().getOffset(t-TimeZone.getDefault().getOffset(t));//服务器数据以0时区为基础，数据库连接本地时区对其
		return(new Date(t));
    }

    /**
     * 加载时间类型字节,根据字段类型和服务器字节序封装对应Time对象并返回.
     * @param byte[] dat 封装时间类型字节.
     * @param int rh_type 字段类型.
     * @return Time 返回时间类型的封装数据.
     */
	static Time loadTime(byte[] dat,int rh_type){
		int tt,tz=0;
		long tt1;
		if (rh_type==11)//time
			tt = JdbcUtils.loadI4(dat,0);
		else if (rh_type==12){//time with time zone
			tt = JdbcUtils.loadI4(dat,0);
			tz = JdbcUtils.loadI2(dat,4);
			tt += tz*60000;
		}
		else if (rh_type==13){//ms
			tt1 = JdbcUtils.loadI8(dat,0);
			// The remainder of a day keeps only the time of day.
			tt = (int)(tt1%86400000);
		}
		else if (rh_type==14){//timestamp
			tt1 = JdbcUtils.loadI8(dat,0)/1000;
			tz = JdbcUtils.loadI2(dat,8);
			tt1 += tz*60000;
			tt = (int)(tt1%86400000);
		}
		else return(new Time(0));
		tt -= TimeZone.getDefault().getOffset(tt);//服务器数据以0时区为基础，数据库连接本地时区对其
		// Example: with a +8h offset, 01:00 (3,600,000) becomes -25,200,000 and then 61,200,000
		// (17:00).
		if (tt<0) tt+=86400000;//构建的time不支持该时间值，需要转为大于0的时间量
		return(new Time(tt));
	}

    /**
     * 加载时间戳类型字节,根据字节长度和服务器字节序封装对应Timestamp对象并返回.
     * @param byte[] dat 封装时间戳类型字节.
     * @param boolean is_timestamp 是否保留毫秒部分.
     * @return Timestamp 返回时间戳类型的封装数据.
     */
	static Timestamp loadStamp(byte[] dat,boolean is_timestamp){
		long t=0;
		int date=0,tz=0;
		// The layout is picked by length: 4 bytes is days, 8 bytes is milliseconds, and anything
		// else is microseconds plus 2 zone bytes at offset 8.
		if (dat.length==4){
			date = JdbcUtils.loadI4(dat,0);
			t = date*86400000L;
		}
		else if (dat.length==8){//no with time zone
			t = JdbcUtils.loadI8(dat,0);
			// When is_timestamp is false the value is cut to whole seconds; for example, 1500 ms
			// becomes 1000.
			if (is_timestamp==false) t = t-(t%1000);//处理时间戳
		}
		else{//with time zone 
			t = JdbcUtils.loadI8(dat,0)/1000;
			tz = JdbcUtils.loadI2(dat,8);
			t += tz*60000;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(t-TimeZone.getDefault().getOffset(t));
		// Like loadDate, this subtracts both the zone offset and the DST offset in effect at the
		// local wall-clock moment t.
		int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
		int dstOffset = cal.get(Calendar.DST_OFFSET);
		return(new Timestamp(t-zoneOffset-dstOffset));
	} 

    /**
     * 将Date对象转换为4字节时间存储.
     * @param Date x Date对象.
     * @return int 4字节date字节.
     */	
	static int dateToI4(Date x){
		long t = x.getTime();
		t+= TimeZone.getDefault().getOffset(t);
		// Day count since the epoch, the inverse of loadDate type 10.
		return((int)Math.floorDiv(t,(long)86400000));
	}

    /**
     * 将Timestamp对象转换为8字节时间戳存储.
     * @param Timestamp x Timestamp对象.
     * @return long 8字节时间戳字节.
     */		 
	static long stampToI8(Timestamp x){
		return(x.getTime()+TimeZone.getDefault().getOffset(x.getTime()));
	} 

    /**
     * 将Date对象转换为8字节时间存储.
     * @param Date x Date对象.
     * @return long 8字节date字节.
     */		 
	static long dateToI8(Date x){
		return(x.getTime()+TimeZone.getDefault().getRawOffset());
	} 

    /**
     * 将Time对象转换为4字节时间存储.
     * @param Time x Time对象.
     * @return int 4字节time字节.
     */		
	static int timeToI4(Time x){
		return((int)((x.getTime() + TimeZone.getDefault().getOffset(x.getTime())) % 86400000));
	}

    /**
     * 将时区整型转换为字符串[+/- h:m]形式.
     * @param short tz 时区整体.
     * @return String 合适的时区.
     */	
	static String tzToString(short tz){
		int minute=0,hours=0;
		String timeZone = null;
		
		// A tz of 0 takes the negative branch and gives "-0:0". Minutes are not padded, so 330
		// gives "+5:30" and 5 gives "+0:5".
		if(tz>0){
			minute = (tz)%60;
			hours = (tz)/60;
			timeZone = "+"+hours+":"+minute;
		}else{
			tz=(short)(0-tz);
			minute = (tz)%60;
			hours = (tz)/60;
			timeZone = "-"+hours+":"+minute;
		}
		return timeZone;
	}
	
    /**
     * 加载时间间隔类型字节,转换为字符串形式.
     * @param byte[] dat 封装时间间隔的字节.
     * @param int rh_type 字段类型.
     * @return String 返回字符串形式给定的间隔时间.
     */	
	static String loadInterval(byte[] dat, int rh_type){
		
	switch (rh_type )
	{
		case 10:// interval :08:00,2017-02-16 08:00:00.000000
		case 11:// interval tt: 08:00,2000-01-01 08:00:00.000000
		case 13:// interval dms:  1 08:00:00.000000 |  3 year 5 month 1 day 08:00:00.000000
		{
			// Milliseconds are split using 30-day months and 12-month years. For example,
			// 90,061,001 gives "0-0-1 1:1:1.1".
			long msCount = JdbcUtils.loadI8(dat, 0);
			int mssecond1=(int) (msCount%1000);
			
			long second=msCount/1000;
			int second1=(int) (second%60);
			
			long minute=second/60; 
			int minute1=(int) (minute%60);
			
			long hour=minute/60; 
			int hour1=(int) (hour%24);
			 
			long day=hour/24; 
			int day1=(int) (day%30);
			
			long month=day/30; 
			int month1=(int) (month%12);
			
			long year=month/12; 
			
			return (year+"-"+Math.abs(month1)+"-"+Math.abs(day1)+" "+Math.abs(hour1)+":"+Math.abs(minute1)+":"+Math.abs(second1)+"."+Math.abs(mssecond1));
			
		}
		
		case 15:// interval second 180.0
		case 17:// interval month  3.0
		case 18:// interval minute 6.0	
		case 20:// interval y2s: -1.0|-1.0
		case 23:// interval m2s: 0|-1.0 
		{
			int value = JdbcUtils.loadI4(dat, 0);
			return(String.valueOf(value));
		}
		
		case 16:// interval month 1-0
		{
			int value = JdbcUtils.loadI4(dat, 0);	
			String prefix ="+";
			if (value < 0)
			{
				prefix="-";
			}
			value = Math.abs(value);
			// Example: 14 gives "+1-2" and -14 gives "-1-2".
			int m = value % 12;
			int y = value / 12;	
			
			return (prefix+y+"-"+m);				
		}
		case 19:// interval HOUR:1 00:00:00.000000
		{
			int allHourD2H = JdbcUtils.loadI4(dat, 0);	
			// Example: 26 gives "1 2".
			int realHour =  allHourD2H%24;
			int realDay = allHourD2H/24;		
			return (realDay+" "+Math.abs(realHour));
		}
		case 21:// interval minute: 1 00:00:00.000000
		{
			int allMinute = JdbcUtils.loadI4(dat, 0);	
			int allHour =  allMinute/60;
			int minuteD2M = allMinute%60;
			int hourD2M = allHour%24;
			int dayD2M = allHour/24;			
			return (dayD2M+" "+Math.abs(hourD2M)+":"+Math.abs(minuteD2M));			
		}
			
		case 22:// interval h2m:  01:00
		{
			int allMinuH2M = JdbcUtils.loadI4(dat, 0);	
			int realHourH2M =  allMinuH2M/60;
			int realMinuH2M = allMinuH2M%60;
			return (realHourH2M+":"+Math.abs(realMinuH2M));			
		}

		case 24:// interval d2s: 1 08:00:00.000000
		{
			long usD2S = JdbcUtils.loadI8(dat, 0);			
			long allSecond  = usD2S/1000000;
			long allSecondAbs = Math.abs(allSecond);
			// The fraction is the six microsecond digits; for example, 1,500,000 gives "500000".
			String fractionD2S = fraction(usD2S);
			
			long allMin = allSecondAbs/60;
			long realSeconds= allSecondAbs%60;
			long mins= allMin%60;
			long hours= allMin/60%24;
			long days =allSecond/86400;
				
			return (days+" "+hours+":"+mins+":"+realSeconds+"."+fractionD2S);			
		}
		
		case 25:// interval h2s : 08:00:00.000000
		{
			long usH2S = JdbcUtils.loadI8(dat, 0);	
			long all_seH2S  = usH2S/1000000;				
			long all_seH2S_abs = Math.abs(all_seH2S);
			
			String fractionH2S = fraction(usH2S);
			
			long allminuH2S = all_seH2S_abs/60;
			
			int real_seH2S= (int) all_seH2S_abs%60;	
			
			int minuH2S= (int) allminuH2S%60;
			
			// Hours are not wrapped at 24; for example, 90,000,000,000 µs gives "25:0:0.000000".
			int hourH2S = (int) all_seH2S/60/60; 			
			return (hourH2S+":"+minuH2S+":"+real_seH2S+"."+fractionH2S);				
		}
		
		case 26:// interval m2s:0:00
		{
			long usM2S = JdbcUtils.loadI8(dat, 0);
			long all_seM2S  = usM2S/1000000;			
			long all_seM2S_abs = Math.abs(all_seM2S);			
			String fractionM2S = fraction(usM2S);			
			long real_seM2S= all_seM2S_abs%60;
			
			// Minutes are not wrapped at 60.
			int minuM2S= (int) all_seM2S/60;			
			
			return (minuM2S+":"+real_seM2S+"."+fractionM2S);	
					
		}
		
		case 27:// interval s: 0.000100
		{
			long usS = JdbcUtils.loadI8(dat, 0);
			long real_seS  = usS/1000000;	
				
			//取出小数,根据s取的个数
			String fractionS = fraction(usS);			
			
			return (real_seS+"."+fractionS);			
		}
		default:
		 return null;
	 }

    }
    
    /**
     * 微秒数的小数部分,6位.
     */
	static String fraction(long us){
		return String.valueOf(Math.abs(us)%1000000+1000000).substring(1);
	}

    /**
     * 取时间戳带时区的显示，XX XX:XX:XX.NNNNNN +/- TZ:M类似样式,不对时间戳进行处理,原生数据显示.
     * @param byte[] bytes 按照服务字节序对齐后的字段字节.
     * @return String 该字段原始时间戳显示样式(见备注).
     */	
	public static String getTimeStamp_TZ(byte[] bytes) throws SQLException {
		
		Timestamp tt = loadStamp(bytes,false);
		// Needs at least 10 bytes, since the zone is read at offset 8.
		short tz = JdbcUtils.loadI2(bytes, 8);
		String times = tt.toString();
		String timeZone = tzToString(tz);
		
		return(times+" "+timeZone);
	}

    /**
     * 取时间类型带时区的显示，hh:mm:ss.NNNNNN +/- TZ:M类似样式,不对时间戳进行处理返回显示.
     * @param byte[] bytes 按照服务字节序对齐后的字段字节.
     * @return String 该字段原始时间戳显示样式(见备注).
     */	
	public static String getTime_TZ(byte[] bytes) throws SQLException {
		
			Time tt = loadTime(bytes,12);
		
			// Needs at least 6 bytes, since the zone is read at offset 4.
			short tz = JdbcUtils.loadI2(bytes, 4);
	
			String times = tt.toString();
		
			String timeZone = tzToString(tz);
		
		return(times+" "+timeZone);
	}
	
}
