// Stand-in for the EvilPlot plotting library, which no registry here serves: numeric values.
package com.cibo.evilplot.numeric

case class Point(x: Double, y: Double)

case class Point3d[Z](x: Double, y: Double, z: Z)

case class Bounds(min: Double, max: Double) {
  def union(other: Bounds): Bounds = Bounds(math.min(min, other.min), math.max(max, other.max))
}
