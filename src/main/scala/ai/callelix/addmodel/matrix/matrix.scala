/*
 * Pairs a Breeze dense matrix with an array of instants, and tags such pairs with an integer id.
 */
package ai.callelix.addmodel.matrix

import breeze.linalg.{DenseMatrix=>BDM}

case class DenseMatWithDates(dates: Array[java.time.Instant], mat: BDM[Double])

case class SparseHistMat(id: Int, datedMat: DenseMatWithDates)

case class FullRankHistMat(id: Int, datedMat: DenseMatWithDates)
