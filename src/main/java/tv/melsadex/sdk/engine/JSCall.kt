package tv.melsadex.sdk.engine

/**
 * A call for the JS engine: the text of the expression that it evaluates.
 */
internal class JSCall(val script: String)
