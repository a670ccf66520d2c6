package com.syvovik.app.api

/** Reply data of the proof upload; the app reads none of its fields. */
class ProofData
