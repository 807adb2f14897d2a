package com.fenrotor.converter;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Lớp hỗ trợ thực hiện đóng gói và convert dữ liệu json
 */
public final class Converter {

	/**
	 * Lấy về đối tượng Gson mặc định
	 *
	 * @return Gson
	 */
	public static Gson getGsonDefault() {
		return GsonConverter.getInstance().getGson();
	}

	public static <E> String convertEntityToString(E entity) {
		// A null entity gives an empty string, not the JSON text null.
		String result = "";
		if (entity != null) {
			result = getGsonDefault().toJson(entity);
		}

		return result;
	}

	/**
	 * Thực hiện convert dữ liệu json từ String sang Entity.
	 *
	 * @param jsonData    String
	 * @param classEntity Type
	 * @param <E>         Object bất kỳ
	 * @return E
	 */
	public static <E> E convertToEntity(String jsonData, Type classEntity) {
		E entityResult = null;
		try {
			// Invalid JSON prints a stack trace and returns null. Gson also returns null for null
			// or empty input.
			entityResult = getGsonDefault().fromJson(jsonData, classEntity);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return entityResult;
	}

	/**
	 * Thực hiện convert từ Entity (base) sang New Entity (Base không cần phải Deep Clone với các properties chung kiểu)
	 *
	 * @param data        T
	 * @param classEntity Class
	 * @param allChild    boolean
	 * @param <T>         T: From Entity Base Type
	 * @param <E>         E: To New Child Entity
	 * @return E Object
	 */
	public static <T, E> E convertToEntity(T data, Class<?> classEntity, boolean allChild) {
		E entity = null;
		try {
			@SuppressWarnings("unchecked")
			E ennew = (E) classEntity.newInstance();
			entity = ennew;
			mappingBaseEntity(data, entity, allChild, null);
		} catch (Exception ex) {
			ex.printStackTrace();
			entity = null;
		}
		return entity;
	}

	/**
	 * Thực hiện convert từ Entity (base) sang New Entity (Base không cần phải Deep Clone với các properties chung kiểu)
	 *
	 * @param data              T
	 * @param entity            E
	 * @param allChild          boolean
	 * @param excludeProperties Danh sách các property exclude không cần set giá trị
	 * @param <T>               T: From Entity type
	 * @param <E>               E: To Entity Type
	 */
	public static <T, E> void convertToEntity(T data, E entity, boolean allChild, List<String> excludeProperties) {
		try {
			mappingBaseEntity(data, entity, allChild, excludeProperties);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Thực hiện convert từ một Entity bất kỳ (T) sang một Entity Bất kỳ (E).
	 *
	 * @param data              T
	 * @param entity            E
	 * @param allChild          boolean
	 * @param excludeProperties Danh sách các property exclude không cần set giá trị
	 * @param <T>               T: From Entity type
	 * @param <E>               E: To Entity Type
	 */
	private static <T, E> void mappingBaseEntity(T data, E entity, boolean allChild, List<String> excludeProperties) {
		Class<?> clazzEntity = entity.getClass();
		Class<?> clazzData = data.getClass();
		if (clazzEntity != null) {
			// Only fields declared on the target class itself are mapped; inherited fields keep
			// their values.
			Field[] fields = clazzEntity.getDeclaredFields();
			if (fields != null && fields.length > 0) {
				for (Field field : fields) {
					if (Modifier.isFinal(field.getModifiers())) {
						continue;
					}
					field.setAccessible(true);
					try {
						boolean isPassed = false;
						if (excludeProperties != null) {
							if (excludeProperties.size() > 0 && excludeProperties.contains(field.getName())) {
								isPassed = true;
							}
						}
						if (!isPassed) {
							// getDeclaredField throws when the source has no such field, so that
							// case reaches the catch below and gets the default.
							Field fieldData = clazzData.getDeclaredField(field.getName());
							if (fieldData != null) {
								mappingEntityWithValue(data, entity, field, fieldData, allChild);
							} else {
								mappingEntityDefaultValue(field, entity);
							}
						}
					} catch (Exception exFields) {
						mappingEntityDefaultValue(field, entity);
					}
				}
			}
		}
	}

	private static <T, E> void mappingEntityWithValue(T data, E entity, Field fieldEntity, Field fieldData, boolean allChild) {
		try {
			fieldData.setAccessible(true);
			if (allChild) {
				mappingChild(data, entity, fieldEntity, fieldData);
			} else {
				Object value = fieldData.get(data);
				// A non-String source copied into a String target is written as JSON. For example,
				// 5 becomes "5" and null becomes an empty string.
				if (fieldEntity.getType() == String.class && fieldData.getType() != String.class) {
					value = convertEntityToString(value);
				}
				// A type mismatch throws here and is swallowed, leaving the target field
				// unchanged.
				fieldEntity.set(entity, value);
			}
		} catch (Exception ex) {
		}
	}

	private static <E> void mappingEntityDefaultValue(Field field, E entity) {
		try {
			if (field.getType() == String.class) {
				// String fields without a source value become empty rather than null.
				field.set(entity, "");
			} else if (field.getType() == Integer.class || field.getType() == Long.class || field.getType() == Double.class) {
				field.set(entity, 0);
			}
		} catch (Exception ex) {
		}
	}

	private static <T, E> void mappingChild(T data, E entity, Field fieldEntity, Field fieldData) {
		// Ánh xạ các đối tượng con chưa được hỗ trợ.
	}
}
