/*
 * Holds a sampled curve and returns its value at a given time, with step as the time spacing
 * between neighbouring samples.
 */
package com.melsadex.peppercarrot;

public class CurveSampler
{
  private final float[] samples;
  private final float step;

  public CurveSampler(float[] values)
  {
    this.samples = values;
    // Needs at least two samples; three samples give a step of 0.5.
    this.step = 1.0f / (this.samples.length - 1);
  }
  
  // linear interpolation between evenly spaced samples over [0, 1]
  public float evaluate(float time)
  {
    float result = 1.0f;
    // Outside (0, 1) the result is 1 or 0, whatever the samples hold.
    if (time >= 1.0f)
    {
      result = 1.0f;
    } else if (time <= 0.0f)
    {
      result = 0.0f;
    } else
    {
      // Segment index, capped at the last pair; with samples {0, 0.5, 1} and time 0.75, before is
      // 1, local time becomes 0.5 and the result is 0.75.
      int before = Math.min((int) (time * (this.samples.length - 1)), this.samples.length - 2);
      time -= before * this.step;
      time = time / this.step;
      float previous = this.samples[before];
      float next = this.samples[before + 1] - this.samples[before];
      result = time * next + previous;
    }

    return result;
  }
  

}
