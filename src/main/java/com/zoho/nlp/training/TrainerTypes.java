/*
 * Maps a training title to the trainer-type path that TrainNLPModels uses.
 */
package com.zoho.nlp.training;

public interface TrainerTypes {
    public String getTrainerTypes(String trainerType);
}
