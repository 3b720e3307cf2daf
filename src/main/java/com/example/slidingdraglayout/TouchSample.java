/*
 * Holds one touch sample with its time, pressure and position; the setters store values only after
 * passing them through Utils.getRightFloat, and toString formats the four values.
 */
package com.example.slidingdraglayout;

public class TouchSample
{
  public long timeMillis;
  public float pressure;
  public float posX;
  public float posY;
  
  public TouchSample(long timeMillis)
  {
    this.timeMillis = timeMillis;
  }
  
  public final float getPressure()
  {
    return this.pressure;
  }
  
  public final long getTimeMillis()
  {
    return this.timeMillis;
  }
  
  public final float getPosX()
  {
    return this.posX;
  }
  
  public final float getPosY()
  {
    return this.posY;
  }
  
  public void setPressure(float pressure)
  {
    this.pressure = Utils.getRightFloat(pressure);
  }
  
  public void setPosX(float posX)
  {
    this.posX = Utils.getRightFloat(posX);
  }
  
  public void setPosY(float posY)
  {
    this.posY = Utils.getRightFloat(posY);
  }
  
  @Override
  public String toString()
  {
    // The order is x, y, time, pressure: stored values 12.5, 40.0, 1000 and 0.8 give
    // "[12.5,40.0,1000,0.8]".
    return "[" + getPosX() + "," + getPosY() + "," + getTimeMillis() + "," + getPressure() + "]";
  }
}
