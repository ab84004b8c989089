/*
 * Defines three records for a named index series of decimal values keyed by instant, each with a
 * companion object holding circe JSON codecs. ReutersIndex and ReutersIndexDT encode to the same
 * JSON shape and differ only in whether the series is an ordered TreeMap or a plain Map.
 * ReutersIndexDB adds created_at and updated_at fields. Each companion declares its own copies of
 * identical Instant value and key codecs, which the record codecs in that object pick up
 * implicitly. Instants are written with Instant.toString and read back after spaces are swapped
 * for 'T', so written values parse back to the same instant.
 */
package ai.callelix.model.investments

import scala.util.Try

import io.circe._
import io.circe.syntax._
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import scala.collection.immutable.TreeMap

/**
 * The series is kept in a TreeMap, so iteration and the encoded data object both run in ascending
 * instant order.
 */
case class ReutersIndex(
    name: String,
    code: String,
    frequency: String,
    currency: String,
    yld: Boolean,
    data: TreeMap[Instant, BigDecimal]
)

/**
 * Same fields as ReutersIndex plus two instants, which are encoded as extra top-level JSON fields.
 */
case class ReutersIndexDB(
    name: String,
    code: String,
    frequency: String,
    currency: String,
    yld: Boolean,
    data: TreeMap[Instant, BigDecimal],
    created_at: Instant,
    updated_at: Instant
)

/**
 * The series is an unordered Map, so the encoded key order need not be chronological.
 */
case class ReutersIndexDT(
    name: String,
    code: String,
    frequency: String,
    currency: String,
    yld: Boolean,
    data: Map[Instant, BigDecimal]
)

object ReutersIndex {
  /**
   * Formats instants as year-month-day in UTC, so the day shown is the UTC calendar day whatever
   * the JVM's default zone.
   */
  implicit val cassDateFormatter = DateTimeFormatter
    .ofPattern("yyyy-MM-dd")
    .withZone(ZoneId.of("UTC"))

  /**
   * toString gives ISO-8601 in UTC with a 'T' separator and a trailing Z, which is the form
   * decodeInstant parses.
   */
  implicit val encodeInstant: Encoder[Instant] = Encoder.encodeString.contramap[Instant](_.toString)
  // timestamps may separate date and time with a space instead of 'T'
  implicit val decodeInstant: Decoder[Instant] = Decoder.decodeString.emapTry {str =>
    // emapTry turns a parse exception into a decoding failure instead of a throw; replace swaps
    // every space, not only the first.
    Try(Instant.parse(str.replace(" ", "T")))
  }
  /**
   * Map keys use the same toString form, so data becomes a JSON object whose field names are
   * instants.
   */
  implicit val instantKeyEncoder = new KeyEncoder[Instant] {
    def apply(instant: Instant): String = instant.toString
  }
  implicit val instantKeyDecoder = new KeyDecoder[Instant] {
    // An unparseable key yields None, which makes decoding of the whole data map fail rather than
    // dropping that entry.
    def apply(key: String): Option[Instant] = Try(Instant.parse(key.replace(" ", "T"))).toOption
  }

  /**
   * The field names written here must match the ones decodeReutersIndex reads.
   */
  implicit val encodeReutersIndex = new Encoder[ReutersIndex] {
    final def apply(a: ReutersIndex): Json = Json.obj(
      ("name", Json.fromString(a.name)),
      ("code", Json.fromString(a.code)),
      ("frequency", Json.fromString(a.frequency)),
      ("currency", Json.fromString(a.currency)),
      ("yld", Json.fromBoolean(a.yld)),
      ("data", a.data.asJson)
    )
  }

  implicit val decodeReutersIndex = new Decoder[ReutersIndex] {
    final def apply(c: HCursor): Decoder.Result[ReutersIndex] =
      // This Either-based for comprehension stops at the first missing or mistyped field and
      // reports only that failure.
      for {
        name <- c.downField("name").as[String]
        code <- c.downField("code").as[String]
        frequency <- c.downField("frequency").as[String]
        currency <- c.downField("currency").as[String]
        yld <- c.downField("yld").as[Boolean]
        // Keys go through instantKeyDecoder and land in a TreeMap, so they end up sorted whatever
        // their order in the input.
        data <- c.downField("data").as[TreeMap[Instant, BigDecimal]]
      } yield {
        new ReutersIndex(name, code, frequency, currency, yld, data)
      }
  }
}

object ReutersIndexDB {
  implicit val cassDateFormatter = DateTimeFormatter
    .ofPattern("yyyy-MM-dd")
    .withZone(ZoneId.of("UTC"))

  implicit val encodeInstant: Encoder[Instant] = Encoder.encodeString.contramap[Instant](_.toString)
  // timestamps may separate date and time with a space instead of 'T'
  implicit val decodeInstant: Decoder[Instant] = Decoder.decodeString.emapTry {str =>
    Try(Instant.parse(str.replace(" ", "T")))
  }
  implicit val instantKeyEncoder = new KeyEncoder[Instant] {
    def apply(instant: Instant): String = instant.toString
  }
  implicit val instantKeyDecoder = new KeyDecoder[Instant] {
    def apply(key: String): Option[Instant] = Try(Instant.parse(key.replace(" ", "T"))).toOption
  }

  /**
   * created_at and updated_at use the same string form as the data keys.
   */
  implicit val encodeReutersIndexDB = new Encoder[ReutersIndexDB] {
    final def apply(a: ReutersIndexDB): Json = Json.obj(
      ("name", Json.fromString(a.name)),
      ("code", Json.fromString(a.code)),
      ("frequency", Json.fromString(a.frequency)),
      ("currency", Json.fromString(a.currency)),
      ("yld", Json.fromBoolean(a.yld)),
      ("data", a.data.asJson),
      ("created_at", a.created_at.asJson),
      ("updated_at", a.updated_at.asJson)
    )
  }

  implicit val decodeReutersIndexDB = new Decoder[ReutersIndexDB] {
    final def apply(c: HCursor): Decoder.Result[ReutersIndexDB] =
      for {
        name <- c.downField("name").as[String]
        code <- c.downField("code").as[String]
        frequency <- c.downField("frequency").as[String]
        currency <- c.downField("currency").as[String]
        yld <- c.downField("yld").as[Boolean]
        data <- c.downField("data").as[TreeMap[Instant, BigDecimal]]
        // Both timestamps are required, so a record without them fails here even if every other
        // field decodes.
        created_at <- c.downField("created_at").as[Instant]
        updated_at <- c.downField("updated_at").as[Instant]
      } yield {
        new ReutersIndexDB(
          name,
          code,
          frequency,
          currency,
          yld,
          data,
          created_at,
          updated_at
        )
      }
  }
}

object ReutersIndexDT {
  implicit val cassDateFormatter = DateTimeFormatter
    .ofPattern("yyyy-MM-dd")
    .withZone(ZoneId.of("UTC"))

  implicit val encodeInstant: Encoder[Instant] = Encoder.encodeString.contramap[Instant](_.toString)
  // timestamps may separate date and time with a space instead of 'T'
  implicit val decodeInstant: Decoder[Instant] = Decoder.decodeString.emapTry {str =>
    Try(Instant.parse(str.replace(" ", "T")))
  }
  implicit val instantKeyEncoder = new KeyEncoder[Instant] {
    def apply(instant: Instant): String = instant.toString
  }
  implicit val instantKeyDecoder = new KeyDecoder[Instant] {
    def apply(key: String): Option[Instant] = Try(Instant.parse(key.replace(" ", "T"))).toOption
  }

  /**
   * The output shape is identical to ReutersIndex's, so either record's decoder can read the
   * other's JSON.
   */
  implicit val encodeReutersIndexDT = new Encoder[ReutersIndexDT] {
    final def apply(a: ReutersIndexDT): Json = Json.obj(
      ("name", Json.fromString(a.name)),
      ("code", Json.fromString(a.code)),
      ("frequency", Json.fromString(a.frequency)),
      ("currency", Json.fromString(a.currency)),
      ("yld", Json.fromBoolean(a.yld)),
      ("data", a.data.asJson)
    )
  }

  implicit val decodeReutersIndexDT = new Decoder[ReutersIndexDT] {
    final def apply(c: HCursor): Decoder.Result[ReutersIndexDT] =
      for {
        name <- c.downField("name").as[String]
        code <- c.downField("code").as[String]
        frequency <- c.downField("frequency").as[String]
        currency <- c.downField("currency").as[String]
        yld <- c.downField("yld").as[Boolean]
        // Two keys that differ only by a space or 'T' separator parse to the same instant and
        // collapse into one entry.
        data <- c.downField("data").as[Map[Instant, BigDecimal]]
      } yield {
        new ReutersIndexDT(name, code, frequency, currency, yld, data)
      }
  }
}
