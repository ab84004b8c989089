/*
 * Checks the helpers in PlotFuncs: month arithmetic, column names, HTML output, the theme and
 * colour list, and the mapping between categories and 3-D points.
 */
package ai.callelix.plot

import java.io.ByteArrayInputStream
import java.time.Instant
import java.util.Base64
import javax.imageio.ImageIO

import ai.callelix.model.plot.CatData
import breeze.linalg.{DenseMatrix, DenseVector}
import com.cibo.evilplot.colors.{HEX, HSLA, HTMLNamedColors}
import com.cibo.evilplot.numeric.Point3d
import org.junit.Assert._
import org.junit.Test

class PlotFuncsTest {
  @Test def findPreviousMonthGivesTheLastDayOfThePreviousMonth(): Unit = {
    // The time of day is kept and only the date moves to the last day of the previous month, which
    // is 29 February in the leap year 2020.
    assertEquals(Instant.parse("2020-12-31T08:15:00Z"), PlotFuncs.findPreviousMonth(Instant.parse("2021-01-10T08:15:00Z")))
    assertEquals(Instant.parse("2020-02-29T23:00:00Z"), PlotFuncs.findPreviousMonth(Instant.parse("2020-03-31T23:00:00Z")))
    assertEquals(Instant.parse("2020-02-29T00:00:00Z"), PlotFuncs.findPreviousMonth(Instant.parse("2020-03-01T00:00:00Z")))
  }

  @Test def dmOptionalNmsNamesColumns(): Unit = {
    val dm = DenseMatrix.zeros[Double](2, 3)
    // Without names, the columns are numbered from 1 as strings.
    assertArrayEquals(Array[AnyRef]("1", "2", "3"), PlotFuncs.dmOptionalNms(dm, None).map(s => s: AnyRef))
    assertArrayEquals(Array[AnyRef]("a", "b", "c"), PlotFuncs.dmOptionalNms(dm, Some(Array("a", "b", "c"))).map(s => s: AnyRef))
  }

  @Test def htmlPlotTablePutsEachImageInACellOfOneRow(): Unit = {
    val html = PlotFuncs.htmlPlotTable(Array("<img a/>", "<img b/>"), "Funds", "20px", "80%")
    assertTrue(html.startsWith("<div style='width:80%'><h1 style='text-align: center;font-family: Yantramanav Black; width:100%; font-size:20px'>Funds</h1>"))
    // All images share one table row, each in its own centred header cell.
    assertTrue(html.endsWith("<tr><th align=\"center\"><img a/></th><th align=\"center\"><img b/></th></tr></table></div>"))
  }

  @Test def ciboToHtmlEmbedsThePlotAsAPng(): Unit = {
    val html = PlotFuncs.ciboToHtml(CiboPlots.singleHist(DenseVector(0.01, 0.02, 0.04)), "Returns")
    val uri = "<h1 style='text-align: center;font-family: Yantramanav Black'>Returns</h1><img height=\"600\" width=\"600\" src=\"data:image/png;base64,"
    assertTrue(html.contains(uri))
    // The base64 text runs up to the closing quote of src and must decode to an image that ImageIO
    // can read.
    val png = Base64.getDecoder.decode(html.split("base64,")(1).takeWhile(_ != '"'))
    assertNotNull(ImageIO.read(new ByteArrayInputStream(png)))
  }

  @Test def edsThemeAndColours(): Unit = {
    val theme = PlotFuncs.edsTheme(12)
    assertEquals(12.0, theme.fonts.tickLabelSize, 0)
    assertEquals(HEX("#CF3500"), theme.colors.stream(1))
    assertEquals(HSLA(64, 38, 40, .7), PlotFuncs.edsColorsList(0))
    assertEquals(HSLA(17, 9, 70, 1), PlotFuncs.edsColorsList(9))
    val named = Seq(HTMLNamedColors.black, HTMLNamedColors.blue, HTMLNamedColors.red, HTMLNamedColors.green,
      HTMLNamedColors.yellow, HTMLNamedColors.dodgerBlue, HTMLNamedColors.tomato, HTMLNamedColors.crimson,
      HTMLNamedColors.grey, HTMLNamedColors.darkBlue)
    // Entry 12 is expected to be the first analogous colour, shifted 12 degrees, of one of these
    // named colours.
    assertTrue(named.map(_.analogous(12)._1).contains(PlotFuncs.edsColorsList(12)))
  }

  @Test def categoriesTurnIntoIndexedPointsAndBack(): Unit = {
    val cats = Seq("a", "b")
    val points = PlotFuncs.toPoint3d(Seq(CatData(1, 2, "b"), CatData(3, 4, "a"), CatData(5, 6, "z")), cats)
    // Each point keeps x and y and takes as z the index of its category in cats; z, which is not
    // in cats, gets -1.
    assertEquals(Seq(Point3d(1.0, 2.0, 1), Point3d(3.0, 4.0, 0), Point3d(5.0, 6.0, -1)), points)
    // Going back, the category name comes padded with one space on each side.
    assertEquals(" b ", PlotFuncs.pt3ToCat(points.head, cats))
  }
}
