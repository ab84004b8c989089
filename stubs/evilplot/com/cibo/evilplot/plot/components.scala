// Stand-in for the EvilPlot plotting library, which no registry here serves: axis positions.
package com.cibo.evilplot.plot.components

sealed trait Position

object Position {
  case object Bottom extends Position
  case object Left extends Position
}
