/*
 * Holds one bus transfer route: total time and distances plus a list of Segments, each a ride on
 * one line between a start and end stop.
 */
package com.pririlor.aysmzj.bean;

import java.util.List;

/**
 * 公交线中转信息
 */
public class BusTransferenceBean {
	public int time;
	public int dist;
	public int foot_dist;
	public int last_foot_dist;
	public List<Segments> segments;
	
	public class Segments{
		public int line_dist;
		public int foot_dist;
		public String line_name;
		public String stats;
		public int stats_count;
		public String start_stat;
		public String end_stat;
	}
}
