package com.taltetec.eframe.task;

/**
 * 对当前任务进行优先级设置
 */
public enum Priority {

	
	/**优先级*/
	
    UI_TOP, UI_NORMAL, UI_LOW, DEFAULT, BG_TOP, BG_NORMAL, BG_LOW
}
