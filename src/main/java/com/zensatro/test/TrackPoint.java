/*
 * One tracked touch position with the time it was added.
 */
package com.zensatro.test;

class TrackPoint
{
	final TrackerView owner;
	
	public float posX;
	public float posY;
	public long timeMillis;

	TrackPoint(TrackerView owner)
	{
		this.owner = owner;
		posX = 0;
		posY = 0;
		timeMillis = 0;
	}
}
