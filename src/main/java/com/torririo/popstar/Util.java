/*
 * Maps a game item index to a billing point id through a fixed if-chain, where each of ten listed
 * indices has its own id.
 */
package com.torririo.popstar;

public class Util {

	/**
	 * 根据 游戏 商品index索引获取计费点
	 * @param index 商品index
	 * @return 计费点
	 */
	public static int getPidByIndex(int index){
		int pid;
		if (index == 204) {
			pid = 22;
		} else if (index == 205) {
			pid = 21;
		} else if (index == 206) {
			pid = 23;
		} else if (index == 207) {
			pid = 20;
		} else if (index == 209) {
			pid = 19;
		} else if (index == 201) {
			pid = 25;
		} else if (index == 216) {
			pid = 26;
		} else if (index == 217) {
			pid = 24;
		} else if (index == 212) {
			pid = 27;
		} else if (index == 218) {
			pid = 28;
		}else {
			pid = 22;
		}
		return pid;
	}
}
