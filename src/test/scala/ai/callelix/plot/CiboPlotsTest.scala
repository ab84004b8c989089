/*
 * Checks the line and histogram plots that CiboPlots builds by reading back the points, ticks and
 * bounds held in the returned Plot, without drawing anything.
 */
package ai.callelix.plot

import java.time.{Instant, YearMonth, ZoneOffset}

import ai.callelix.model.matrix.{DenseMatWithDates, SparseHistMat}
import breeze.linalg.{DenseMatrix, DenseVector}
import com.cibo.evilplot.numeric.{Bounds, Point}
import org.junit.Assert._
import org.junit.Test

class CiboPlotsTest {
  /**
   * These are the twelve month ends of 2020, from 31 January to 31 December, at midnight UTC.
   */
  val dates: Array[Instant] = (0 until 12).map(k =>
    YearMonth.of(2020, 1).plusMonths(k).atEndOfMonth.atStartOfDay.toInstant(ZoneOffset.UTC)).toArray
  /**
   * Returns cycle through -0.01, 0, 0.01 and 0.02, so the twelve sum to 0.06.
   */
  val returns = DenseVector.tabulate(12)(i => 0.01 * (i % 4 - 1))

  @Test def singleRetToIndPlotDrawsAnIndexFromOne(): Unit = {
    val plot = CiboPlots.singleRetToIndPlot(returns, dates, "fund").plot
    val points = plot.series.head.points
    assertEquals(Point(0, 1.0), points.head)
    assertEquals((0 to 12).map(_.toDouble), points.map(_.x))
    // The last point is the compounded index, exp(0.06) here, so returns are taken as log returns.
    assertEquals(math.exp(returns.toArray.sum), points.last.y, 1e-12)
    // Ticks fall on every second point, and x 0 takes the month end before the first date.
    assertEquals(Seq("2019-12-31", "2020-02-29", "2020-04-30", "2020-06-30", "2020-08-31", "2020-10-31", "2020-12-31"),
      plot.ticks.get.at.map(_._2))
    assertEquals(Seq(0.0, 2, 4, 6, 8, 10, 12), plot.ticks.get.at.map(_._1))
  }

  @Test def singleRetToIndPlotDropsNaNAndInfinity(): Unit = {
    val gappy = returns.copy
    gappy(4) = Double.NaN
    gappy(6) = Double.PositiveInfinity
    val points = CiboPlots.singleRetToIndPlot(gappy, dates, "fund").plot.series.head.points
    // Point k+1 follows return k, so the NaN in row 4 and the infinity in row 6 remove points 5
    // and 7 and leave those returns out of the index.
    assertEquals((0 to 12).filter(x => x != 5 && x != 7).map(_.toDouble), points.map(_.x))
    assertEquals(math.exp(returns.toArray.sum - returns(4) - returns(6)), points.last.y, 1e-12)
  }

  @Test def singleRetToIndPlotLabelsShortSeriesAndDroppedRows(): Unit = {
    val short = CiboPlots.singleRetToIndPlot(returns(0 until 4), dates.take(4), "fund").plot
    assertEquals(Seq(0.0, 1, 2, 3, 4), short.ticks.get.at.map(_._1))
    val gappy = returns.copy
    gappy(3) = Double.NaN
    // The point at x 4 is gone because of the NaN in row 3, yet the third tick still sits there
    // with that row's date.
    assertEquals(4.0 -> "2020-04-30", CiboPlots.singleRetToIndPlot(gappy, dates, "fund").plot.ticks.get.at(2))
  }

  @Test def multiRetToIndPlotDrawsOneIndexPerName(): Unit = {
    val mat = DenseMatrix.horzcat(returns.toDenseMatrix.t, (returns * 2.0).toDenseMatrix.t)
    mat(0, 1) = Double.NaN
    val series = CiboPlots.multiRetToIndPlot(SparseHistMat(1, DenseMatWithDates(dates, mat)), Array("a", "b")).plot.series
    assertEquals(Set("a", "b"), series.map(_.name).toSet)
    val (a, b) = (series.find(_.name == "a").get, series.find(_.name == "b").get)
    assertEquals(Point(0, 1.0), a.points.head)
    assertEquals(Point(1, 1.0), b.points.head)
    // Column b doubles a, and its NaN first row is skipped: its index starts at 1 on x 1 and ends
    // at exp(0.12 + 0.02).
    assertEquals(math.exp(2 * returns.toArray.sum - 2 * returns(0)), b.points.last.y, 1e-12)
    assertEquals(PlotFuncs.edsColorsList(0), a.color)
    assertEquals(PlotFuncs.edsColorsList(1), b.color)
    val short = SparseHistMat(1, DenseMatWithDates(dates.take(4), mat(0 until 4, ::)))
    assertEquals(Map("a" -> 5, "b" -> 4),
      CiboPlots.multiRetToIndPlot(short, Array("a", "b")).plot.series.map(s => s.name -> s.points.size).toMap)
  }

  @Test def singleHistScalesValuesAndBounds(): Unit = {
    val plot = CiboPlots.singleHist(DenseVector(0.02, 0.01, 0.05, 0.03), nbins = 4, mplyr = 10).plot
    val bins = plot.histogram.get
    // mplyr 10 scales the values to 0.2, 0.1, 0.5 and 0.3, so the bins run from 0.1 to 0.5 and
    // hold all four values.
    assertEquals((0.1, 0.5, 4), (bins.lo, bins.hi, bins.counts.sum))
    assertEquals(Bounds(0.1, 0.5), plot.xBounds)
  }
}
