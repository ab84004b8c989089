// Stand-in for the EvilPlot plotting library, which no registry here serves: how bars and tick
// labels are drawn.
package com.cibo.evilplot.plot.renderers

import com.cibo.evilplot.colors.Color
import com.cibo.evilplot.plot.components.Position

case class BarRenderer(color: Option[Color])

object BarRenderer {
  def default(color: Option[Color] = None): BarRenderer = BarRenderer(color)
}

/** Tick labels turned by rotateText degrees. */
case class TickRenderer(position: Position, rotateText: Double)

object TickRenderer {
  def axisTickRenderer(position: Position, rotateText: Double = 0): TickRenderer =
    TickRenderer(position, rotateText)
}
