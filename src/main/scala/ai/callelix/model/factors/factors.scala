/*
 * Converts factor records, descriptive strings plus numeric values keyed by timestamp, to and from
 * JSON with circe. Instants are written as ISO-8601 text both as values and as object keys, and
 * read back through the same space-to-T substitution, so the record codecs depend on the instant
 * codecs above them.
 */
package ai.callelix.model.factors

import java.time.Instant
import io.circe._
import io.circe.syntax._
import scala.util.Try
import scala.collection.immutable.Map

case class Factors(
    code: String,
    name: String,
    description: String,
    region: String,
    factor_type: String,
    values: Map[Instant, Double],
    updated_at: Instant
)

object Factors {
    /**
     * Instant.toString always emits the T form, so encoded output reparses through decodeInstant.
     */
    implicit val encodeInstant: Encoder[Instant] =
        Encoder.encodeString.contramap[Instant](_.toString)

    // Accepts timestamps written with a space instead of 'T' between date and time
    implicit val decodeInstant: Decoder[Instant] =
        Decoder.decodeString.emapTry { str =>
            // A parse failure caught by Try becomes a decoding failure instead of an exception.
            Try(Instant.parse(str.replace(" ", "T")))
        }
    implicit val instantKeyEncoder: KeyEncoder[Instant] = new KeyEncoder[Instant] {
        override def apply(instant: Instant): String = instant.toString
    }

    implicit val instantKeyDecoder: KeyDecoder[Instant] = new KeyDecoder[Instant] {
        // Returning None for an unparseable key makes decoding of the whole values map fail.
        override def apply(key: String): Option[Instant] = Try(Instant.parse(key.replace(" ", "T"))).toOption
    }
    implicit val encodeFactors: Encoder[Factors] = new Encoder[Factors] {
        final def apply(a: Factors): Json = Json.obj(
            ("code", Json.fromString(a.code)),
            ("name", Json.fromString(a.name)),
            ("description", Json.fromString(a.description)),
            ("region", Json.fromString(a.region)),
            ("factor_type", Json.fromString(a.factor_type)),
            ("values", a.values.asJson),
            ("updated_at", a.updated_at.asJson)
        )
    }

    /**
     * Fields are read in order, and the first missing or mistyped one ends decoding with its
     * error; extra fields are ignored.
     */
    implicit val decodeFactors: Decoder[Factors] = (c: HCursor) =>
        for {
            code <- c.downField("code").as[String]
            name <- c.downField("name").as[String]
            description <- c.downField("description").as[String]
            region <- c.downField("region").as[String]
            factor_type <- c.downField("factor_type").as[String]
            values <- c.downField("values").as[Map[Instant, Double]]
            updated_at <- c.downField("updated_at").as[Instant]
        } yield Factors(code, name, description, region, factor_type, values, updated_at)

}
