/*
 * Turns timestamp strings into short display labels relative to the current date, in a Chinese
 * month/day form, an English month-name form, or a compact "M/dd" form. Each method gets the
 * current time from DateUtils.getDateNow("") as "yyyy-MM-dd HH:mm:ss". It cuts year, month, day
 * and hour:minute at fixed character offsets from both that string and the input, so the input
 * must use the same layout. The methods keep no state and can be called in any order.
 */
package com.dralenex.veepai.utils;

import android.content.Context;

import com.welrenor.ipai.R;

public class DateTimeUtils {
	 /**
	  * Fields are taken at offsets 0-4, 5-7, 8-10 and 11-16, so an input shorter than 16
	  * characters throws StringIndexOutOfBoundsException. Example: month "03", day "07", time
	  * "14:05" in the current year but not today gives "3月07日 14:05"; the day keeps its leading
	  * zero.
	  */
	 public static String convertTime(Context mContext,String time){
		 // An empty pattern makes getDateNow fall back to yyyy-MM-dd HH:mm:ss, which puts the
		 // current date's fields at the same offsets as the input's.
		 String currentTime = DateUtils.getDateNow("");
		 String currentYear = currentTime.substring(0, 4);//当前时间的年
		 String currentMonth = currentTime.substring(5, 7);//当前时间的月
		 String currentDay = currentTime.substring(8, 10);//当前时间的日
		 String timeYear = time.substring(0, 4);//要转化的时间的年
		 String timeMonth = time.substring(5, 7);//要转化的时间的月
		 String timeDay = time.substring(8, 10);//要转化的时间的日
		 String timeDate = time.substring(11, 16);//要转化的时间的时分
		 String convertTime = null;//返回的转化后的时间
		 if(currentYear.equals(timeYear)){
			 // The today label needs year, month and day all equal; the same month and day in
			 // another year takes the outer else branch and shows the year.
			 if(currentMonth.equals(timeMonth)&&currentDay.equals(timeDay)){
				 timeDate = mContext.getResources().getString(R.string.today)+" "+timeDate;
				 convertTime = timeDate;
			 }else{
				 // startsWith("0") takes only months 01-09 here; 10-12 keep both digits.
				 if(timeMonth.startsWith("0")){
					 // Offset 6 is the second month digit, so "03" becomes "3".
					 String singleMonth = time.substring(6, 7);
					 convertTime = singleMonth+"月"+timeDay+"日"+" "+timeDate;
				 }else{
					 convertTime = timeMonth+"月"+timeDay+"日"+" "+timeDate;
				 }
				 
			 }
		 }else{
			 // Dates outside the current year get a year prefix, e.g. "<year>年3月07日 14:05".
			 if(timeMonth.startsWith("0")){
				 String singleMonth = time.substring(6, 7);
				 convertTime = timeYear+"年"+singleMonth+"月"+timeDay+"日"+" "+timeDate;
			 }else{
				 convertTime = timeYear+"年"+timeMonth+"月"+timeDay+"日"+" "+timeDate;
			 }
		 }
		
		 return convertTime;
	 }
	
	 /**
	  * Uses the same slicing as convertTime but names the month in English and appends "th" to
	  * every day unchanged, so month "03" and day "01" give "March 01th, 14:05".
	  */
	 public static String convertForeignTime(Context mContext,String time){
		 String currentTime = DateUtils.getDateNow("");
		 String currentYear = currentTime.substring(0, 4);//当前时间的年
		 String currentMonth = currentTime.substring(5, 7);//当前时间的月
		 String currentDay = currentTime.substring(8, 10);//当前时间的日
		 String timeYear = time.substring(0, 4);//要转化的时间的年
		 String timeMonth = time.substring(5, 7);//要转化的时间的月
		 String timeDay = time.substring(8, 10);//要转化的时间的日
		 String timeDate = time.substring(11, 16);//要转化的时间的时分
		
		 if(currentYear.equals(timeYear)){
			 if(currentMonth.equals(timeMonth)&&currentDay.equals(timeDay)){
				 timeDate = mContext.getResources().getString(R.string.today)+" "+timeDate;
				 time = timeDate;
			 }else{
				 if(timeMonth.startsWith("0")){
					 // time has not been reassigned on this path, so offset 6 still reads the
					 // input's second month digit.
					 String singleMonth = time.substring(6, 7);
					 if(singleMonth.equals("1")){//1 January 2 February 3 March 4 April 5 May 6 June 7 July 8 August 9 September 10 October
						 time = "January "+timeDay+"th, "+timeDate;
					 }else if(singleMonth.equals("2")){
						 time = "February "+timeDay+"th, "+timeDate;
					 }else if(singleMonth.equals("3")){
						 time = "March "+timeDay+"th, "+timeDate;
					 }else if(singleMonth.equals("4")){
						 time = "April "+timeDay+"th, "+timeDate;
					 }else if(singleMonth.equals("5")){
						 time = "May "+timeDay+"th, "+timeDate;
					 }else if(singleMonth.equals("6")){
						 time = "June "+timeDay+"th, "+timeDate;
					 }else if(singleMonth.equals("7")){
						 time = "July "+timeDay+"th, "+timeDate;
					 }else if(singleMonth.equals("8")){
						 time = "August "+timeDay+"th, "+timeDate;
					 }else if(singleMonth.equals("9")){
						 time = "September "+timeDay+"th, "+timeDate;
					 }
				 }else{
					 // A month outside 01-12, such as "00" or "13", matches no branch, and the raw
					 // input string is returned as is.
					 if(timeMonth.equals("10")){
						 time = "October "+timeDay+"th, "+timeDate;
					 }else if(timeMonth.equals("11")){
						 time = "November "+timeDay+"th, "+timeDate;
					 }else if(timeMonth.equals("12")){
						 time = "December "+timeDay+"th, "+timeDate;
					 }
				 }
				 
			 }
		 }else{
			 if(timeMonth.startsWith("0")){
				 String singleMonth = time.substring(6, 7);
				 if(singleMonth.equals("1")){//1 January 2 February 3 March 4 April 5 May 6 June 7 July 8 August 9 September 10 October
					 // The literal pieces put "th, " and then "," before the year, giving "January
					 // 07th, ,<year> at 14:05".
					 time = "January "+timeDay+"th, "+","+timeYear+" at "+timeDate;
				 }else if(singleMonth.equals("2")){
					 time = "February "+timeDay+"th, "+","+timeYear+" at "+timeDate;
				 }else if(singleMonth.equals("3")){
					 time = "March "+timeDay+"th, "+","+timeYear+" at "+timeDate;
				 }else if(singleMonth.equals("4")){
					 time = "April "+timeDay+"th, "+","+timeYear+" at "+timeDate;
				 }else if(singleMonth.equals("5")){
					 time = "May "+timeDay+"th, "+","+timeYear+" at "+timeDate;
				 }else if(singleMonth.equals("6")){
					 time = "June "+timeDay+"th, "+","+timeYear+" at "+timeDate;
				 }else if(singleMonth.equals("7")){
					 time = "July "+timeDay+"th, "+","+timeYear+" at "+timeDate;
				 }else if(singleMonth.equals("8")){
					 time = "August "+timeDay+"th, "+","+timeYear+" at "+timeDate;
				 }else if(singleMonth.equals("9")){
					 time = "September "+timeDay+"th, "+","+timeYear+" at "+timeDate;
				 }
			 }else{
				 if(timeMonth.equals("10")){
					 time = "October "+timeDay+"th, "+","+timeYear+" at "+timeDate;
				 }else if(timeMonth.equals("11")){
					 time = "November "+timeDay+"th, "+","+timeYear+" at "+timeDate;
				 }else if(timeMonth.equals("12")){
					 time = "December "+timeDay+"th, "+","+timeYear+" at "+timeDate;
				 }
			 }
		 }
		
		 return time;
	 }
	 
	 
	 /**
	  * Only inputs longer than 17 characters are parsed; shorter strings are returned untouched.
	  */
	 public static String convertSimpleTime(Context mContext,String time){
		 String currentTime = DateUtils.getDateNow("");
		 String currentYear = currentTime.substring(0, 4);//当前时间的年
		 String currentMonth = currentTime.substring(5, 7);//当前时间的月
		 String currentDay = currentTime.substring(8, 10);//当前时间的日
		 if(time.length()>17){
			 String timeYear = time.substring(0, 4);//要转化的时间的年
			 String timeMonth = time.substring(5, 7);//要转化的时间的月
			 String timeDay = time.substring(8, 10);//要转化的时间的日
			 String timeDate = time.substring(11, 16);//要转化的时间的时分
			
				 // An input equal to the localized today label becomes an empty string. That label
				 // must itself be over 17 characters to get past the length check.
				 if(time.equals(mContext.getResources().getString(R.string.today))){
					 time = "";
				 }else if(currentMonth.equals(timeMonth)&&currentDay.equals(timeDay)){
					 time = mContext.getResources().getString(R.string.today);
				 }else {
					 // Same month handling as convertTime: 01-09 drop the leading zero.
					 if(timeMonth.startsWith("0")){
						 String singleMonth = time.substring(6, 7);
						 // Month "03" and day "07" give "3/07"; months 10-12 keep both digits,
						 // e.g. "11/07".
						 time = singleMonth+"/"+timeDay;
					 }else{
						 time = timeMonth+"/"+timeDay;
					 }
					 
				 }
			
		 }
		
		 return time;
	 }
}
