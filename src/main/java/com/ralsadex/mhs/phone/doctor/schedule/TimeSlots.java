/*
 * Turns a doctor's available time ranges, given in minutes of the day, into fixed-length
 * appointment slots. getAvailableSlots merges overlapping ranges, cuts them into slots, and then
 * flags slots that a booking touches as unavailable. getSlotsIncludingBooked instead removes
 * booked time from the ranges before cutting, then appends the booked slots themselves. The
 * helpers edit the lists and slot objects they receive in place, and markBooked and subtractRanges
 * rely on both lists being sorted by start first.
 */
package com.ralsadex.mhs.phone.doctor.schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class TimeSlots {
	/**
	 * Returns null when there are no ranges or when duration or interval is below 1; otherwise the
	 * result is sorted by start.
	 */
	public static List<TimeSlot> getAvailableSlots(List<TimeSlot> available, List<TimeSlot> booked, long duration, long interval){
		List<TimeSlot> result = null;
		if(available == null || available.size() < 1 || duration < 1 || interval < 1){
			return result;
		}
		result = mergeRanges(available);// 合并Available相交的slots
		result = splitIntoSlots(result, duration, interval); //拆分slots
		sortSlots(booked);
		markBooked(result, booked, interval); //标记booked
		sortSlots(result); //重新排序
		return result;
	}
	
	public static List<TimeSlot> getSlotsIncludingBooked(List<TimeSlot> available, List<TimeSlot> booked, long duration, long interval){
		List<TimeSlot> result = null;
		if(available == null || available.size() < 1 || duration < 1 || interval < 1){
			return result;
		}
		//复制一份Booked
		List<TimeSlot> copyOfBooked = new ArrayList<TimeSlot>();
		if(booked != null){
			for(TimeSlot slot: booked){
				copyOfBooked.add(slot.copy());
			}
		}
		
		result = mergeRanges(available);// 合并Available相交的slots
		sortSlots(copyOfBooked);
		// Works on copies because subtractRanges moves each block's start forward while cutting;
		// the caller's unchanged booked objects are what get appended below.
		subtractRanges(result, copyOfBooked); //去除黑掉的区间
		result = splitIntoSlots(result, duration, interval); //拆分slots
		if(booked != null){
			result.addAll(booked);
		}
		sortSlots(result); //重新排序
		return result;
	}
	
	private static List<TimeSlot> mergeRanges(List<TimeSlot> slots){
		if(slots.size() < 2){
			return slots;
		}
		//对slots进行排序
		sortSlots(slots);
		
		List<TimeSlot> merged = new ArrayList<TimeSlot>();
		for(TimeSlot slot: slots){
			boolean added = false;// 判断慢否已经合过 或 加过
			
			// Scans merged ranges from the newest backwards. Because input is sorted by start, a
			// slot that overlaps or touches the last range is absorbed: 480–600 then 570–660 gives
			// 480–660, and 600–700 would also merge because a start equal to an end counts.
			ListIterator<TimeSlot> li = merged.listIterator(merged.size());
			//倒序检查合并
			while(li.hasPrevious()){
				TimeSlot exist  = li.previous();
				
				// 不合并
				if(slot.start < exist.start){
					
				}else if(slot.start >= exist.start && slot.start <= exist.end)
				{
					//合并掉
					exist.start = Math.min(exist.start, slot.start);
					exist.end = Math.max(exist.end, slot.end);
					added = true;
				}else if(slot.end >= slot.start && slot.end <= exist.end){
					exist.start = Math.min(exist.start, slot.start);
					exist.end = Math.max(exist.end, slot.end);
					added = true;
				}
	
				if(added){
					break;
				}
			}
			
			if(!added){
				merged.add(slot);
			}
		}

		return merged;
	}
	
	/**
	 * Remove blocked time from available Slots.
	 * 移除Available中的Booked区间。
	 */
	private static void subtractRanges(List<TimeSlot> source, List<TimeSlot> blocked){
		if(blocked == null || blocked.size() < 1){
			return;
		}
		
		int sourceIndex = 0;
		
		// Walks both sorted lists together. sourceIndex only moves forward, and a block with time
		// left after a cut is retried by decrementing j, with its start already moved past the
		// removed part. Example: source 480–720 and block 600–660 split the slot into 480–600 and
		// 660–720.
		for(int j=0;j<blocked.size();j++){
			TimeSlot block = blocked.get(j);
			
			TimeSlot slot = source.get(sourceIndex);
			boolean hasOverlap = false;
			
			//因为每次都在Dispose，所以，每次查询都从上次的Index开始
			do{
			
				//如果在左侧，跳过该区间
				if(block.end <= slot.start){
					break;
				}else if(block.start >= slot.end){
					sourceIndex++;
					if(sourceIndex == source.size()){
						break;
					}
				}else{
					hasOverlap = true;
					break;
				}
				
				slot = source.get(sourceIndex);
			}while(true);
			
			if(!hasOverlap){
				//如果都不存在Overlap，直接返回
				if(sourceIndex == source.size()){
					break;
				}
				//从下一个开始处理
				continue;
			}
			
			//第一步切割Block时间段，切为2个阶段
			if(block.start <= slot.start){
				if(block.end >= slot.end){
					//整个Time Slot都被包括，整段去掉
					source.remove(sourceIndex);
					// The block covers the whole slot, so the slot is dropped and the block's
					// remainder is tried against the next slot, which now sits at the same index.
					block.start = slot.end;//已处理部分的时间
					slot = null;//直接置空，跳过时间段处理，进入下一个Slot的处理
				}else{
					//头去掉即可，还剩下后半段时间
					slot.start = block.end;
					block.start = block.end;//已处理部分的时间
				}
			}else{
				if(block.end > slot.end){
					//去掉右侧时间段
					long prev = slot.end;
					slot.end = block.start;
					block.start = prev;//已处理的断点
				}else{
					//切掉中间部分的SlotTime,把Slot拆成2部分
					TimeSlot newSlot = new TimeSlot();
					newSlot.start = block.end;
					newSlot.end = slot.end;
					
					slot.end = block.start;
					block.start = block.end;//已处理部分的时间
					
					sourceIndex++;
					source.add(sourceIndex, newSlot);
				}
			}
			
			//处理切掉Block
			if(block.end > block.start){
				//因为Block的剩余部分还没有处理，将Sourc向前移一格，
				j--;
			}
			
			if(slot != null && slot.end <= slot.start){
				//已经处理完全了，去掉
				source.remove(sourceIndex);
			}
			
			if(sourceIndex >= source.size()){
				//全部处理完毕
				break;
			}
		}
	}
	
	
	
	/**
	 * Split Ranges into slots with spcified duration and between interval.
	 * 根据Slot的时长与Slot的间隔分割可预约的列表表
	 */
	private static List<TimeSlot> splitIntoSlots(List<TimeSlot> slots, long duration, long interval){
		List<TimeSlot> result = new ArrayList<TimeSlot>();
		
		TimeSlot slot;
		for(TimeSlot range: slots){
			// Each step emits one slot of duration minutes and moves the range start on by
			// interval, so slots overlap when interval is shorter than duration. For example,
			// range 480–600 with duration 30 and interval 30 gives starts 480, 510, 540 and 570,
			// and any leftover shorter than duration is dropped.
			while(range.start + duration <= range.end){
				slot = new TimeSlot();
				slot.start = range.start;
				slot.end = range.start + duration;
				
				result.add(slot);
				range.start += interval;
			}
		}
		return result;
	}
	
	
	
	private static void sortSlots(List<TimeSlot> slots){
		if(slots != null && slots.size() >= 1){
			Collections.sort(slots, new TimeSlotComparator());
		}
	}
	
	/**
	 * Mark UnAvailable TimeSlots.
	 * 标记所有有预约的TimeSlots
	 */
	private static void markBooked(List<TimeSlot> slots, List<TimeSlot> booked, long interval){
		if(booked == null || booked.size() < 1 || slots.isEmpty()){
			return;
		}
		
		int sourceIndex = 0;
		for(int j=0;j<booked.size();j++){
			TimeSlot timeRange = booked.get(j);
			TimeSlot slot = slots.get(sourceIndex);
			boolean hasOverlap = false;
			
			//因为每次都在Dispose，所以，每次查询都从上次的Index开始
			do{
				//如果在左侧，跳过该区间
				if(timeRange.end <= slot.start){
					break;
				}else if(timeRange.start >= slot.start + interval){
					sourceIndex++;
					if(sourceIndex == slots.size()){
						break;
					}
				}else{
					hasOverlap = true;
					break;
				}
				
				slot = slots.get(sourceIndex);
			}while(true);
			
			if(!hasOverlap){
				//如果都不存在Overlap，直接返回
				if(sourceIndex == slots.size()){
					break;
				}
				//从下一个开始处理
				continue;
			}
			
			//Booked it
			slot.available = false;
			
			//Move to next
			sourceIndex++;
			if(sourceIndex == slots.size()){
				break;//已经全部处理完成了
			}
			
			//需要继续处理TimeRange，因为它还有可能触及到下一个Slot
			j--;
		}
	}
	
	
	
	public static class TimeSlot{
		public long start;
		public long end;
		public boolean available = true;
		
		@Override
		public Object clone() throws CloneNotSupportedException {
			return copy();
		}
		
		public static TimeSlot ofAvailable(String start, String end){
			return ofRange(start, end, true);
		}
		
		public static TimeSlot ofBooked(String start, String end){
			return ofRange(start, end, false);
		}
		
		public static TimeSlot ofRange(String start, String end, boolean available){
			long startTime = parseMinutes(start);
			long endTime = parseMinutes(end);
			
			if(endTime - startTime <= 0){
				return null;
			}
			
			TimeSlot slot = new TimeSlot();
			slot.start = startTime;
			slot.end = endTime;
			slot.available = available;
			
			return slot;
		}
		
		/**
		 * Accepts "H:MM" or a bare minute count: "9:30" gives 570 and "45" gives 45. Unparsable
		 * text, including null, yields 0 because every exception is swallowed.
		 */
		public static long parseMinutes(String text){
			long minutes = 0;
			try {
				String[] parts = text.split(":");
				if(parts.length < 2){
					//Minutes
					minutes = Long.parseLong(text);
				}else{
					long hours = Long.parseLong(parts[0]);
					long mins = Long.parseLong(parts[1]);
					
					minutes = hours * 60 + mins;
				}
			} catch (Exception e) {
				
			}
			
			return minutes;
		}
		
		public static long minutesOfDay(Calendar calendar){
			long minutes = 0;
			try {
				long hour = calendar.get(Calendar.HOUR_OF_DAY);
				long min = calendar.get(Calendar.MINUTE);
				
				minutes = hour * 60 + min;
			} catch (Exception e) {
				
			}
			
			return minutes;
		}
		
		public TimeSlot copy(){
			TimeSlot slot = new TimeSlot();
			slot.start = this.start;
			slot.end = this.end;
			slot.available = this.available;
			return slot;
		}
	}
}
