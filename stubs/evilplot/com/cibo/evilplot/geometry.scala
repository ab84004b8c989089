// Stand-in for the EvilPlot plotting library, which no registry here serves: what a render gives.
package com.cibo.evilplot.geometry

import java.awt.Graphics2D

import com.cibo.evilplot.plot.Plot

case class Extent(width: Double, height: Double)

case class LineStyle(dashPattern: Seq[Double], offset: Double)

/** A rendered plot of a fixed size; it keeps the Plot that it was rendered from. */
case class Drawable(plot: Plot, extent: Extent) {
  def draw(g: Graphics2D): Unit = plot.paint(g, extent)
}
