/*
 * Builds the Jackson ObjectMapper used for conversation data. The base mapper turns off
 * auto-detection of creators, fields, getters and is-getters. It sorts properties by name, leaves
 * out null values, writes enums as their index, and ignores unknown JSON properties. A single
 * SimpleModule is then filled from three class-keyed maps (serializers, deserializers and key
 * deserializers) through addToModule. Subtypes come from the core implementation, and three named
 * property filters are attached. Every getMapper call builds a new mapper and module.
 */
package com.zoho.nlp.conversation.serializer;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.KeyDeserializer;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.jsontype.NamedType;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.FilterProvider;
import com.fasterxml.jackson.databind.ser.impl.SimpleBeanPropertyFilter;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;
import com.fasterxml.jackson.databind.ser.std.StdDelegatingSerializer;
import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.conversation.ConversationCoreAPI;
import com.zoho.nlp.conversation.deserializer.MetaDataInformationDeserializer;
import com.zoho.nlp.conversation.deserializer.NumericBooleanDeserializer;
import com.zoho.nlp.conversation.deserializer.QDEntityTypeDeserializer;
import com.zoho.nlp.conversation.deserializer.ResolveInformationDeserializer;
import com.zoho.nlp.conversation.deserializer.SpanDeserializer;
import com.zoho.nlp.conversation.deserializer.SpanKeyDeserializer;
import com.zoho.nlp.conversation.deserializer.TrendFilterDeserializer;
import com.zoho.nlp.conversation.skills.action.EntityResolvedInformation;
import com.zoho.nlp.dataholder.TrendFilter;
import com.zoho.nlp.querydetails.QDEntityType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import opennlp.tools.util.Span;

public class ConvSerializer {
  
  /**
   * Subtypes are registered before the module, and the filter provider is set last. The core
   * lookup in registerSubTypes runs on every call, so building a mapper needs the factory to
   * return a ConversationCoreAPI, or the cast fails.
   */
  public static ObjectMapper getMapper()
  {
    SimpleModule module = new SimpleModule();
    ObjectMapper mapper = getObjectMapper();
    
    addToModule(module, getCustomSerializerMap(), module::addSerializer);
    addToModule(module, getCustomDeserializerMap(), module::addDeserializer);
    addToModule(module, getCustomKeyDeserializerMap(), module::addKeyDeserializer);
    registerSubTypes(mapper);
    
    mapper.registerModule(module);
    mapper.setFilterProvider( getFilterProvider());
    return mapper;
  }
  
  /**
   * Hands each map entry to the consumer, so one helper fills the module from all three maps. For
   * example, module::addSerializer receives (Boolean.class, NumericBooleanSerializer). Keys are
   * distinct classes, so the HashMap iteration order does not change the result.
   */
  public static <C, S> void addToModule(SimpleModule module, Map<C, S> map, BiConsumer<C, S>consumer)
  {
    map.entrySet().forEach(entry -> consumer.accept(entry.getKey(), entry.getValue()));
  }
  
  private static ObjectMapper getObjectMapper() {
    ObjectMapper mapper = new ObjectMapper();
    
    // With these detectors off, Jackson does not pick up plain fields, getters or constructors on
    // its own. Setters are not in this list.
    mapper.disable(new MapperFeature[]
        { MapperFeature.AUTO_DETECT_CREATORS, MapperFeature.AUTO_DETECT_FIELDS, MapperFeature.AUTO_DETECT_GETTERS, MapperFeature.AUTO_DETECT_IS_GETTERS});

    mapper.enable(MapperFeature.SORT_PROPERTIES_ALPHABETICALLY);

    mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);

    // Enums are written as their ordinal, so reordering enum constants changes the serialized
    // output.
    mapper.enable(SerializationFeature.WRITE_ENUMS_USING_INDEX);
    mapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
    // Unknown JSON properties are skipped instead of raising an error.
    mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    
    return mapper;

  }
  /**
   * Boolean gets a direct serializer that writes 1 or 0. Each other type goes through a
   * StdDelegatingSerializer, which runs the converter and then serializes its result (a String or
   * a JSONArray) in place of the object.
   */
  private static Map<Class<?>, JsonSerializer> getCustomSerializerMap() {
    Map map = new HashMap();
    map.put(Boolean.class, new NumericBooleanSerializer());
    map.put(Span.class, new StdDelegatingSerializer(new SpanSerializer()));
    map.put(MetaDataInfo.class, new StdDelegatingSerializer(new MetaDataInformationSerializer()));
    map.put(EntityResolvedInformation.class, new StdDelegatingSerializer(new ResolveInformationSerializer()));
    map.put(TrendFilter.class, new StdDelegatingSerializer(new TrendFilterSerializer()));
    return map;
  }

  /**
   * QDEntityType is read with a custom deserializer but has no matching entry in the serializer
   * map.
   */
  private static Map<Class<?>, JsonDeserializer> getCustomDeserializerMap() {
    Map map = new HashMap();
    map.put(Boolean.class, new NumericBooleanDeserializer());
    map.put(Span.class, new SpanDeserializer());
    map.put(MetaDataInfo.class, new MetaDataInformationDeserializer());
    map.put(EntityResolvedInformation.class, new ResolveInformationDeserializer());
    map.put(QDEntityType.class, new QDEntityTypeDeserializer());
    map.put(TrendFilter.class, new TrendFilterDeserializer());
    return map;
  }

  /**
   * Lets Span values be rebuilt when they appear as JSON map keys.
   */
  private static Map<Class<?>, KeyDeserializer> getCustomKeyDeserializerMap() {
    Map map = new HashMap();
    map.put(Span.class, new SpanKeyDeserializer());
    return map;
  }

  private static FilterProvider getFilterProvider() {
    SimpleFilterProvider filterProvider = new SimpleFilterProvider();
    filterProvider.addFilter("qdSentenceFilter", SimpleBeanPropertyFilter.serializeAllExcept(getQDSentencePropsToIgnore()));
    filterProvider.addFilter("querydetailsfilter", SimpleBeanPropertyFilter.serializeAllExcept(getQDPropsToIgnore()));
    filterProvider.addFilter("qdEntityInfoFilter", SimpleBeanPropertyFilter.serializeAllExcept(new String[] {"ca", "@type"}));
    return filterProvider;
  }

  /**
   * A new mutable set is returned on each call, so callers can change it without affecting the
   * filters already built.
   */
  public static Set<String> getQDPropsToIgnore() {
    Set<String> qdProps = new HashSet<>();
    qdProps.add("csp");
    qdProps.add("asp");
    qdProps.add("nt");
    qdProps.add("nsp");
    qdProps.add("wt");
    qdProps.add("ct");
    qdProps.add("qj");
    qdProps.add("pmd");
    return qdProps;
  }

  public static Set<String> getQDSentencePropsToIgnore() {
    Set<String> qdProps = new HashSet<>();
    qdProps.add("uq");
    qdProps.add("sq");
    qdProps.add("qfsdt");
    qdProps.add("qfsmt");
    qdProps.add("sdt");
    qdProps.add("smt");
    return qdProps;
  }

  /**
   * Each NamedType from the core implementation is registered with the mapper one at a time.
   */
  public static void registerSubTypes(ObjectMapper mapper) {
    ConversationCoreAPI coreAPI = (ConversationCoreAPI) NLPCoreFactory.getNLPCoreImpl();
    NamedType[] namedTypesArr = coreAPI.getSerializableQDNamedTypesArr();

    for(NamedType namedType : namedTypesArr)
      mapper.registerSubtypes( new NamedType[] { namedType });
  }
}
