// Stand-in for the EvilPlot plotting library, which no registry here serves: the theme a plot
// is drawn with. Drawing reads only a few of these values.
package com.cibo.evilplot.plot.aesthetics

import com.cibo.evilplot.colors._
import com.cibo.evilplot.geometry.LineStyle

case class Fonts(titleSize: Double, labelSize: Double, annotationSize: Double, legendLabelSize: Double,
                 tickLabelSize: Double, facetLabelSize: Double, fontFace: String)

case class Colors(background: Color, frame: Color, bar: Color, fill: Color, path: Color, point: Color,
                  gridLine: Color, trendLine: Color, title: Color, label: Color, annotation: Color,
                  legendText: Color, tickLabel: Color, stream: Seq[Color], continuousColoring: ContinuousColoring)

case class Elements(strokeWidth: Double, lineDashStyle: LineStyle, pointSize: Double, gridLineSize: Double,
                    barSpacing: Double, frameLineSize: Double, tickLength: Double, tickPadding: Double,
                    contours: Int, xLabelAngle: Double, yLabelAngle: Double, xTickAngle: Double,
                    yTickAngle: Double, xTickCount: Int, yTickCount: Int, xGridLineCount: Int,
                    yGridLineCount: Int, legendEntries: Int, labelSpacing: Double, padding: Double)

case class Theme(fonts: Fonts, colors: Colors, elements: Elements)

object DefaultTheme {
  private val dark = HSLA(0, 0, 20, 1)

  val DefaultTheme: Theme = Theme(
    fonts = Fonts(24, 18, 12, 14, 12, 14, "SansSerif"),
    colors = Colors(HSLA(0, 0, 100, 1), dark, HSLA(210, 60, 50, 1), HSLA(210, 60, 50, 1),
      HSLA(210, 60, 50, 1), HSLA(210, 60, 50, 1), HSLA(0, 0, 85, 1), dark, dark, dark, dark, dark, dark,
      List(HSLA(210, 60, 50, 1), HSLA(20, 80, 50, 1), HSLA(120, 40, 40, 1)),
      ContinuousColoring.gradient(HSLA(210, 60, 50, 1), HSLA(20, 80, 50, 1))),
    elements = Elements(2.0, LineStyle(Nil, 0.0), 4.0, 1.0, 1.0, 1.0, 4.0, 2.0, 10, 0.0, 0.0, 0.0, 0.0,
      5, 5, 5, 5, 5, 1.0, 5.0)
  )

  implicit val defaultTheme: Theme = DefaultTheme
}
