/*
 * The seal states of a data holder; only NO_SEAL permits sealing.
 */
package com.zoho.nlp.analytics.chartarchive.dataholder;

import java.io.Serializable;

/**
 * dataHolder specific constants
 *
 */
public enum SealMode implements Serializable
{
    NO_SEAL, SEALED, ERROR;
}
