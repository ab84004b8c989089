package ai.callelix.model

import io.circe.{CursorOp, DecodingFailure, Error}

object DecodeFailure {
  /** The top-level field at which a failed decode stopped. */
  def field(result: Either[Error, _]): String = result match {
    case Left(f: DecodingFailure) => f.history.collect { case CursorOp.DownField(k) => k }.lastOption.getOrElse("")
    case other => throw new AssertionError("expected a decoding failure, got " + other)
  }
}
