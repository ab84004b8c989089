package ai.callelix.model.investments

import java.time._
import java.time.format.DateTimeFormatter
import io.circe._
import io.circe.syntax._
import scala.util.Try

// define case classes
case class InvHist(code: String, date: Instant, value: BigDecimal)

case class InvDateVal(id: Int, name: String, date: Instant, value: Double)

object InvHist {

  /**
   * The zone is required because an Instant carries none, so formatting its year, month and day
   * would fail without it.
   */
  val cassDateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
    .withZone(ZoneId.of("UTC"))

  implicit val encodeInstant: Encoder[Instant] =
    // Writes only the UTC day and drops the time, so 2020-03-01T23:30:00Z becomes "2020-03-01".
    Encoder.encodeString.contramap[Instant](cassDateFormatter.format)

  // the day that encodeInstant writes, as the start of that UTC day, or ISO-8601 instants, also
  // with a space in place of the "T" separator
  implicit val decodeInstant: Decoder[Instant] =
    Decoder.decodeString.emapTry { str =>
      Try(LocalDate.parse(str, cassDateFormatter).atStartOfDay(ZoneId.of("UTC")).toInstant)
        .orElse(Try(Instant.parse( str.replace(" ", "T") )))
    }

  implicit val encodeInvHist: Encoder[InvHist] = new Encoder[InvHist] {
    final def apply(a: InvHist): Json = Json.obj(
      ("code", Json.fromString(a.code)),
      ("date", a.date.asJson),
      ("value", a.value.asJson)
    )
  }
  implicit val decodeInvHist: Decoder[InvHist] = new Decoder[InvHist] {
    final def apply(c: HCursor): Decoder.Result[InvHist] = {
      // Stops at the first missing or mistyped field and returns that field's error.
      for {
        code <- c.downField("code").as[String]
        date <- c.downField("date").as[Instant]
        value <- c.downField("value").as[BigDecimal]
      } yield InvHist(code, date, value)
    }
  }
}
