// Stand-in for the EvilPlot plotting library, which no registry here serves: a Plot keeps what it
// is handed, and render() gives a Drawable that paints it with Java2D.
package com.cibo.evilplot.plot

import java.awt.{BasicStroke, Font, Graphics2D, RenderingHints}
import java.awt.geom.{Line2D, Path2D, Rectangle2D}

import com.cibo.evilplot.colors.Color
import com.cibo.evilplot.geometry.{Drawable, Extent}
import com.cibo.evilplot.numeric.{Bounds, Point}
import com.cibo.evilplot.plot.aesthetics.Theme
import com.cibo.evilplot.plot.components.Position
import com.cibo.evilplot.plot.renderers.{BarRenderer, TickRenderer}

case class Series(points: Seq[Point], name: String, color: Color)

/** Histogram counts in equal-width bins from lo to hi. */
case class Bins(lo: Double, hi: Double, counts: Seq[Int], color: Color)

/** Labels at x values along the bottom axis. */
case class Ticks(at: Seq[(Double, String)], renderer: Option[TickRenderer], align: Double)

/** Bounds come from the data unless xbounds, ybounds or a continuousAxis bounds function set them. */
case class Plot(theme: Theme,
                series: Seq[Series] = Nil,
                histogram: Option[Bins] = None,
                xFixed: Option[Bounds] = None,
                yFixed: Option[Bounds] = None,
                xAxisLabel: Option[String] = None,
                yAxisLabel: Option[String] = None,
                ticks: Option[Ticks] = None,
                xAxisShown: Boolean = false,
                yAxisShown: Boolean = false,
                xGridShown: Boolean = false,
                yGridShown: Boolean = false,
                framed: Boolean = false) {

  def xBounds: Bounds = xFixed.getOrElse(span(
    series.flatMap(_.points.map(_.x)) ++ histogram.toSeq.flatMap(h => Seq(h.lo, h.hi))))

  def yBounds: Bounds = yFixed.getOrElse(span(
    series.flatMap(_.points.map(_.y)) ++ histogram.toSeq.flatMap(h => 0.0 +: h.counts.map(_.toDouble))))

  private def span(values: Seq[Double]) = if (values.isEmpty) Bounds(0, 1) else Bounds(values.min, values.max)

  def xbounds(lo: Double, hi: Double): Plot = copy(xFixed = Some(Bounds(lo, hi)))
  def ybounds(lo: Double, hi: Double): Plot = copy(yFixed = Some(Bounds(lo, hi)))
  def xLabel(label: String): Plot = copy(xAxisLabel = Some(label))
  def yLabel(label: String): Plot = copy(yAxisLabel = Some(label))
  def xAxis(): Plot = copy(xAxisShown = true)
  def yAxis(): Plot = copy(yAxisShown = true)
  def xGrid(): Plot = copy(xGridShown = true)
  def yGrid(): Plot = copy(yGridShown = true)
  def frame(): Plot = copy(framed = true)
  def standard(): Plot = xAxis().yAxis().xGrid().yGrid()

  /**
   * position and updatePlotBounds are ignored here and the labels always go under the plot;
   * EvilPlot draws the axis at the given position.
   */
  def discreteAxis(labels: Seq[String], values: Seq[Double], position: Position,
                   updatePlotBounds: Boolean = true, tickRenderer: Option[TickRenderer] = None,
                   align: Double = 0.5): Plot =
    copy(ticks = Some(Ticks(values.zip(labels), tickRenderer, align)))

  /**
   * Here the bounds function always fixes the bounds of that axis, whatever updatePlotBounds says;
   * in EvilPlot the plot's bounds change only when updatePlotBounds is true.
   */
  def continuousAxis(boundsFn: Plot => Bounds, position: Position, updatePlotBounds: Boolean = true): Plot =
    if (position == Position.Left) copy(yFixed = Some(boundsFn(this)), yAxisShown = true)
    else copy(xFixed = Some(boundsFn(this)), xAxisShown = true)

  /** One plot holding the series of both, over both their bounds. */
  def overlay(other: Plot): Plot = copy(
    series = series ++ other.series,
    histogram = histogram.orElse(other.histogram),
    xFixed = Some(xBounds union other.xBounds),
    yFixed = Some(yBounds union other.yBounds),
    xAxisLabel = xAxisLabel.orElse(other.xAxisLabel),
    yAxisLabel = yAxisLabel.orElse(other.yAxisLabel),
    ticks = ticks.orElse(other.ticks),
    xAxisShown = xAxisShown || other.xAxisShown,
    yAxisShown = yAxisShown || other.yAxisShown,
    xGridShown = xGridShown || other.xGridShown,
    yGridShown = yGridShown || other.yGridShown,
    framed = framed || other.framed)

  /**
   * The render is always 800 by 600 pixels here; EvilPlot's render takes the extent as an
   * argument.
   */
  def render(): Drawable = Drawable(this, Extent(800, 600))

  private[evilplot] def paint(g: Graphics2D, extent: Extent): Unit = {
    val (xb, yb) = (xBounds, yBounds)
    val (left, top, right, bottom) = (110.0, 30.0, extent.width - 90, extent.height - 110)
    def scale(b: Bounds) = if (b.max > b.min) b.max - b.min else 1.0
    def px(x: Double) = left + (x - xb.min) / scale(xb) * (right - left)
    def py(y: Double) = bottom - (y - yb.min) / scale(yb) * (bottom - top)
    def steps(b: Bounds) = (0 to 4).map(k => b.min + k * (b.max - b.min) / 4)
    def pen(color: Color, width: Double): Unit = {
      g.setColor(color.awt)
      g.setStroke(new BasicStroke(width.toFloat))
    }
    def font(size: Double): Unit = g.setFont(new Font(theme.fonts.fontFace, Font.PLAIN, size.toInt))
    def text(s: String, x: Double, y: Double, degrees: Double, align: Double): Unit = {
      val saved = g.getTransform
      g.translate(x, y)
      g.rotate(math.toRadians(degrees))
      g.drawString(s, (-align * g.getFontMetrics.stringWidth(s)).toFloat, 0f)
      g.setTransform(saved)
    }

    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
    val whole = new Rectangle2D.Double(0, 0, extent.width, extent.height)
    g.setColor(java.awt.Color.WHITE)
    g.fill(whole)
    g.setColor(theme.colors.background.awt)
    g.fill(whole)

    val xTicks = ticks.map(_.at).getOrElse(if (xAxisShown) steps(xb).map(x => x -> f"$x%.4g") else Nil)
    pen(theme.colors.gridLine, theme.elements.gridLineSize)
    if (xGridShown) xTicks.foreach { case (x, _) => g.draw(new Line2D.Double(px(x), top, px(x), bottom)) }
    if (yGridShown) steps(yb).foreach(y => g.draw(new Line2D.Double(left, py(y), right, py(y))))

    histogram.foreach { h =>
      val width = (h.hi - h.lo) / h.counts.size
      g.setColor(h.color.awt)
      h.counts.zipWithIndex.foreach { case (n, k) =>
        val (x0, x1) = (px(h.lo + k * width), px(h.lo + (k + 1) * width))
        g.fill(new Rectangle2D.Double(x0, py(n), x1 - x0, py(0) - py(n)))
      }
    }

    series.foreach { s =>
      pen(s.color, theme.elements.strokeWidth)
      val path = new Path2D.Double()
      s.points.headOption.foreach(p => path.moveTo(px(p.x), py(p.y)))
      s.points.drop(1).foreach(p => path.lineTo(px(p.x), py(p.y)))
      g.draw(path)
    }

    pen(theme.colors.frame, theme.elements.frameLineSize)
    if (framed) g.draw(new Rectangle2D.Double(left, top, right - left, bottom - top))

    g.setColor(theme.colors.tickLabel.awt)
    font(theme.fonts.tickLabelSize)
    val below = bottom + theme.elements.tickLength + g.getFontMetrics.getAscent
    val degrees = ticks.flatMap(_.renderer).map(_.rotateText).getOrElse(0.0)
    xTicks.foreach { case (x, s) => text(s, px(x), below, degrees, ticks.map(_.align).getOrElse(0.5)) }
    if (yAxisShown) steps(yb).foreach(y => text(f"$y%.4g", left - theme.elements.tickLength, py(y), 0, 1))

    g.setColor(theme.colors.label.awt)
    font(theme.fonts.labelSize)
    xAxisLabel.foreach(s => text(s, (left + right) / 2, extent.height - 10, 0, 0.5))
    yAxisLabel.foreach(s => text(s, g.getFontMetrics.getAscent, (top + bottom) / 2, -90, 0.5))
  }
}

object LinePlot {
  def apply(points: Seq[Point])(implicit theme: Theme): Plot = series(points, "", theme.colors.path)

  def series(points: Seq[Point], name: String, color: Color)(implicit theme: Theme): Plot =
    Plot(theme, series = Seq(Series(points, name, color)))
}

object Histogram {
  /** Counts the values in `bins` equal-width bins between their smallest and largest value. */
  def apply(values: Seq[Double], bins: Int = 20, barRenderer: Option[BarRenderer] = None)
           (implicit theme: Theme): Plot = {
    val (lo, hi) = (values.min, values.max)
    val counts = Array.fill(bins)(0)
    values.foreach(v => counts(if (hi > lo) math.min(((v - lo) / (hi - lo) * bins).toInt, bins - 1) else 0) += 1)
    Plot(theme, histogram = Some(Bins(lo, hi, counts.toSeq, barRenderer.flatMap(_.color).getOrElse(theme.colors.bar))))
  }
}

object Overlay {
  def apply(plots: Plot*): Plot = plots.reduce(_ overlay _)
}
