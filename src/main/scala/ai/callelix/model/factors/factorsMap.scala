/*
 * Declares a record of four strings that describes a factor, plus a residual record, and gives the
 * first a circe JSON encoder and decoder using the same four snake_case keys, so its values
 * round-trip.
 */
package ai.callelix.model.factors

import io.circe._

case class FactorsMap(
    code: String,
    name: String,
    factor_type: String,
    region: String
)

case class FactorResidual(
    date: String,
    variable: String,
    value: Double
)

object FactorsMap {

  implicit val encodeFactorsMap: Encoder[FactorsMap] =
    new Encoder[FactorsMap] {
      // Key names must stay identical to those read in the decoder below.
      final def apply(a: FactorsMap): Json = Json.obj(
        "code" -> Json.fromString(a.code),
        "name" -> Json.fromString(a.name),
        "factor_type" -> Json.fromString(a.factor_type),
        "region" -> Json.fromString(a.region)
      )
    }

  implicit val decodeFactorsMap: Decoder[FactorsMap] =
    new Decoder[FactorsMap] {
      // Stops at the first absent or non-string field and returns that failure; unknown extra
      // fields are ignored.
      final def apply(c: HCursor): Decoder.Result[FactorsMap] =
        for {
          code <- c.downField("code").as[String]
          name <- c.downField("name").as[String]
          factor_type <- c.downField("factor_type").as[String]
          region <- c.downField("region").as[String]
        } yield {
          new FactorsMap(code, name, factor_type, region)
        }
    }
}
