/*
 * Checks how BreezeLines turns matrix columns and vectors into line series. The row index becomes
 * x, and a point is dropped when its transformed value is NaN or infinite. Tick labels come from
 * the row index or from a date.
 */
package ai.callelix.plot.line

import java.time.Instant
import java.time.temporal.ChronoUnit

import breeze.linalg.{DenseMatrix, DenseVector}
import com.cibo.evilplot.numeric.Point
import org.junit.Assert._
import org.junit.Test

class BreezeLinesTest {
  val dm = DenseMatrix((1.0, 10.0), (2.0, -20.0), (3.0, 30.0))
  /**
   * These are three dates two days apart: 30 January, 1 February and 3 February 2020.
   */
  val dates = (0 until 3).map(d => Instant.parse("2020-01-30T00:00:00Z").plus(d * 2L, ChronoUnit.DAYS)).toArray
  /**
   * Turns negative values into NaN, so the -20 in the second column is dropped.
   */
  val dropNegative = (v: Double) => if (v < 0) Double.NaN else v

  @Test def denseMatrixToLineDrawsEachColumnAgainstTheRow(): Unit = {
    val plot = BreezeLines.denseMatrixToLine(dm, yTransform = dropNegative, xTransform = i => "row " + i, numBrksX = 2).plot
    val series = plot.series.map(s => s.name -> s.points).toMap
    assertEquals(Map("1" -> Seq(Point(0, 1), Point(1, 2), Point(2, 3)), "2" -> Seq(Point(0, 10), Point(2, 30))), series)
    // Every row is labelled by xTransform, although numBrksX is 2.
    assertEquals(Seq(0.0 -> "row 0", 1.0 -> "row 1", 2.0 -> "row 2"), plot.ticks.get.at)
  }

  @Test def denseMatrixToLineDropsInvalidPointsAndLabelsEveryBreak(): Unit = {
    val logs = DenseMatrix((1.0, 0.0), (-1.0, -1.0), (1.0, 1.0))
    val plot = BreezeLines.denseMatrixToLine(logs, yTransform = math.log, numBrksX = 2).plot
    // log 0 is -Infinity and log -1 is NaN, and both are dropped, which leaves rows 0 and 2 in the
    // first column and row 2 in the second.
    assertEquals(Map("1" -> Seq(Point(0, 0), Point(2, 0)), "2" -> Seq(Point(2, 0))), plot.series.map(s => s.name -> s.points).toMap)
    assertEquals(Seq(0.0 -> "0", 1.0 -> "1", 2.0 -> "2"), plot.ticks.get.at)
  }

  @Test def denseMatrixToLineTSDrawsEachColumnAgainstDatedRows(): Unit = {
    val plot = BreezeLines.denseMatrixToLineTS(dm, Some(Array("a", "b")), dates, xLab = "Date", yTransform = dropNegative).plot
    val series = plot.series.map(s => s.name -> s.points).toMap
    assertEquals(Map("a" -> Seq(Point(0, 1), Point(1, 2), Point(2, 3)), "b" -> Seq(Point(0, 10), Point(2, 30))), series)
    assertEquals(Seq(0.0 -> "2020-01-30", 1.0 -> "2020-02-01", 2.0 -> "2020-02-03"), plot.ticks.get.at)
    assertEquals(Some("Date"), plot.xAxisLabel)
  }

  @Test def denseVectorToLineTSLabelsTicksWithTheDates(): Unit = {
    val plot = BreezeLines.denseVectorToLineTS(DenseVector(1.0, 3.0, Double.NaN), dates, title = "fund",
      yTransform = _ * 2, xTransform = _.toString.take(7)).plot
    assertEquals(Seq(Point(0, 2), Point(1, 6)), plot.series.head.points)
    // Only rows 0 and 1 get ticks here, because the last row is NaN, while gappy below keeps all
    // three ticks despite its NaN in the middle.
    assertEquals(Seq(0.0 -> "2020-01", 1.0 -> "2020-02"), plot.ticks.get.at)
    val gappy = BreezeLines.denseVectorToLineTS(DenseVector(1.0, Double.NaN, 1.0), dates, yTransform = math.log).plot
    assertEquals(Seq(Point(0, 0), Point(2, 0)), gappy.series.head.points)
    assertEquals(Seq(0.0 -> "2020-01-30", 1.0 -> "2020-02-01", 2.0 -> "2020-02-03"), gappy.ticks.get.at)
    // log 0 and log -1 both drop out, so only row 0 remains.
    assertEquals(Seq(Point(0, 0)), BreezeLines.denseVectorToLineTS(DenseVector(1.0, 0.0, -1.0), dates,
      yTransform = math.log).plot.series.head.points)
  }
}
