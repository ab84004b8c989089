/*
 * Pairs a Breeze dense matrix of doubles with an array of instants, and tags such pairs with an
 * integer id.
 */
package ai.callelix.model.matrix

import java.time.Instant
import breeze.linalg.{DenseMatrix => BreezeDenseMatrix}

case class DenseMatWithDates(dates: Array[Instant], mat: BreezeDenseMatrix[Double])

case class SparseHistMat(id: Int, datedMat: DenseMatWithDates)

/**
 * Has the same fields as SparseHistMat, so the two are told apart only by their type.
 */
case class FullRankHistMat(id: Int, datedMat: DenseMatWithDates)
