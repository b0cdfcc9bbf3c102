/*
 * A BusStep that takes another step's bus line, walk, railway and taxi parts and adds six boolean
 * flags with plain getters and setters. The flags are never derived from those parts; they stay
 * false until a setter is called.
 */
package com.raldaren.jtcard.test;

import com.amap.api.services.route.BusStep;

public class SchemeBusStep extends BusStep {

	public boolean nightFlag;// 白天 or 晚上

	public boolean transitFlag;// 乘坐 or 步行
	public boolean walkFlag;
	public boolean railwayFlag;// 高铁 or 普通
	public boolean taxiFlag;

	public boolean busLineFlag;
	
	public boolean getWalkFlag(){
		return walkFlag;
	}
	public boolean getNightFlag() {
		return nightFlag;
	}

	public boolean getRailwayFlag() {
		return railwayFlag;
	}

	public boolean getBusLineFlag() {
		return busLineFlag;
	}

	public boolean getTaxiFlag() {
		return taxiFlag;
	}

	public boolean getTransitFlag() {
		return transitFlag;
	}

	public void setWalkFlag(boolean walkFlag){
		this.walkFlag = walkFlag;
	}
	public void setNightFlag(boolean nightFlag) {
		this.nightFlag = nightFlag;
	}

	public void setRailwayFlag(boolean flag) {
		this.railwayFlag = flag;
	}

	public void setBusLineFlag(boolean flag) {
		this.busLineFlag = flag;
	}

	public void setTaxiFlag(boolean flag) {
		this.taxiFlag = flag;
	}

	public void setTransitFlag(boolean flag) {
		transitFlag = flag;
	}

	/**
	 * A null step gives a step with none of the four parts set; otherwise only those four parts
	 * are taken from it, and all flags start false either way.
	 */
	public SchemeBusStep(BusStep busStep) {
		if (busStep != null) {
			this.setBusLine(busStep.getBusLine());
			this.setWalk(busStep.getWalk());
			this.setRailway(busStep.getRailway());
			this.setTaxi(busStep.getTaxi());
		}
	}

}
