/*
 * Stand-in for the media server SDK (see KMS): a model of its answers.
 */
package com.evvania.kaltura.kmssdk.Models;

/**
 * Parameters of a request.
 */
public class KMSUrlParamsBuilder {
}
