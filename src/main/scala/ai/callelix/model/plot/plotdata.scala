/*
 * Encodes and decodes a categorised plot point as a JSON object with x, y and category fields,
 * using circe.
 */
package ai.callelix.model.plot

import io.circe._

case class CatData(x: Double, y: Double, category: String)

object CatData {
    implicit val encodeCatData: Encoder[CatData] = new Encoder[CatData] {
        // A non-finite x or y, such as NaN, is written as JSON null.
        final def apply(a: CatData): Json = Json.obj(
            ("x", Json.fromDoubleOrNull(a.x)),
            ("y", Json.fromDoubleOrNull(a.y)),
            ("category", Json.fromString(a.category)))
    }

    implicit val decodeCatData: Decoder[CatData] = new Decoder[CatData] {
        final def apply(c: HCursor): Decoder.Result[CatData] =
            // Fields are read in order, and the first missing or mistyped one ends decoding with
            // its failure.
            for {
                x <- c.downField("x").as[Double]
                y <- c.downField("y").as[Double]
                category <- c.downField("category").as[String]
            }   yield {
                CatData(x, y, category)
            }
    }
}
