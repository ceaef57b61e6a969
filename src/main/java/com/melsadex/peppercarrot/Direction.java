/*
 * Direction of a shuffle slide; NONE means no previous slide.
 */
package com.melsadex.peppercarrot;

enum Direction
{
  NONE, TOP, BOTTOM, RIGHT, LEFT
}
