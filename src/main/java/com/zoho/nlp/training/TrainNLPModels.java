/*
 * Command-line entry point that runs one training job. The four arguments are a source directory,
 * a model output directory, a TrainerTypes class name and a training title. The class is created
 * by reflection and maps the title to a trainer-type path. That path locates a key=value parameter
 * file; its entries, plus srcDir, modelsDir and a dotted trainer name, form the map given to
 * TrainingTool. The result of train is then logged as PASS or FAIL.
 */
package com.zoho.nlp.training;

import com.zoho.nlp.NLPConstants;
import com.zoho.nlp.dataholder.Pair;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class TrainNLPModels {

    private static final Logger LOGGER = Logger.getLogger(TrainNLPModels.class.getName());
    
    public static void main(String[] args) throws Exception {
        LogManager.getLogManager().reset();
        // Only an empty array is rejected here; an array with one to three arguments fails with
        // ArrayIndexOutOfBoundsException at the first missing index.
        if (args.length == 0) {
            throw new Exception("No Arguments passed for Training");
        }
        
        String srcDir = args[0].trim();
        String modelsDir = args[1].trim();
        String trainerTypesClassName = args[2].trim();
        String trainingTitle = args[3].trim();
        
        // The named class must implement TrainerTypes and be public with a no-argument
        // constructor; otherwise newInstance or the cast throws.
        TrainerTypes trainerTypesClass = (TrainerTypes) Class.forName(trainerTypesClassName).newInstance();
        String trainerType = trainerTypesClass.getTrainerTypes(trainingTitle);
        
        ArrayList<Pair<String, Boolean>> taskResults = new ArrayList<Pair<String, Boolean>>();

        NLPConstants.isTraining = Boolean.TRUE;

        HashMap<String, String> trainingParamsMap = getTrainingParams(srcDir, trainerType, modelsDir);
        TrainingTool trainingTool = new TrainingTool(trainingParamsMap);
        Pair<String, Boolean> result = trainingTool.train();
        taskResults.add(result);

        Thread.sleep(1000);
        
        // The list holds only the one result added above. A null status would throw a
        // NullPointerException when it is unboxed at the if.
        for (int k = 0; k < taskResults.size(); k++) {
            Pair<String, Boolean> taskResult = taskResults.get(k);
            String modelName = taskResult.getFirst();
            Boolean status = taskResult.getSecond();
            String resultStatus = "FAIL";
            if (status) {
                resultStatus = "PASS";
            }
            Logger.getLogger(TrainNLPModels.class.getName()).log(Level.INFO, "Model : " + modelName + "    Result : " + resultStatus);
        }
    }
    
    private static HashMap<String, String> getTrainingParams(String srcDir, String trainerType,String modelsDir) throws Exception {

        BufferedReader fileReader = null;
        HashMap<String, String> trainingParams = new HashMap<String, String>();
        try {
            // The parameter file lives at srcDir/trainerType/trainingparams.txt.
            String pathToTrainParamFile = getRelativePath(getRelativePath(srcDir, trainerType), "trainingparams.txt");
            fileReader = new BufferedReader(new FileReader(pathToTrainParamFile));
            String line;
            while ((line = fileReader.readLine()) != null) {
                // Each line must have the form key=value. A blank line, or a line with no '=',
                // throws at paramsPair[1]. For "a=b=c" only "b" is kept.
                String[] paramsPair = line.trim().split("=");
                trainingParams.put(paramsPair[0].trim(), paramsPair[1].trim());
            }
            // These puts come after the file entries, so they replace any file line with the same
            // key.
            trainingParams.put("srcDir", srcDir);
            trainingParams.put("modelsDir", modelsDir);
            trainingParams.put("trainingtype", getTrainerName(trainerType));
        } finally {
            try {
                // A failure while closing is logged rather than thrown, so it cannot hide an
                // exception from the try block.
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(TrainNLPModels.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return trainingParams;
    }
    /**
     * Strips at most one slash from each end and turns the inner slashes into dots; for example,
     * "/ner/reports/" gives "ner.reports".
     */
    private static String getTrainerName(String trainerPath) {
        if (trainerPath.startsWith("/")) {
            trainerPath = trainerPath.substring(1);
        }
        if (trainerPath.endsWith("/")) {
            trainerPath = trainerPath.substring(0, trainerPath.length() - 1);
        }
        return trainerPath.replaceAll("/", ".");
    }
    
    /**
     * Joins the two parts with exactly one slash. For example, ("src", "/a.txt") gives "src/a.txt".
     */
    public static String getRelativePath(String rootDir,String filePath){
        
        // Only one leading slash is removed from filePath, so ("src", "//a") gives "src//a".
        if (!rootDir.endsWith("/")) {
            rootDir = rootDir + "/";
        }
        
        if(filePath.startsWith("/")){
            filePath = filePath.substring(1);
        }
        return rootDir + filePath;
    }
    
}
